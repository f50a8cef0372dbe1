/*
 * Shows the website in the shared browser screen, taking its address from the localised settings.
 */
package com.mitavik.core.info;

public class VisitWebsite extends MitavikBrowserActivity
{
    @Override
    protected String getScreenName()
    {
        return "Visit Website";
    }

    @Override
    public String getUrl()
    {
        return getMitavikApplication().getLocalisedSettings().getWebsiteUrl();
    }
}
