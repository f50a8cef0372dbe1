/*
 * Shows the terms and conditions page in the shared browser screen, taking its address from the
 * localised settings.
 */
package com.mitavik.core.info;

public class TermsAndConditions extends MitavikBrowserActivity
{
    @Override
    protected String getScreenName()
    {
        return "Terms And Conditions";
    }

    @Override
    public String getUrl()
    {
        return getMitavikApplication().getLocalisedSettings().getTermsUrl();
    }
}
