/*
 * Opens the localised About Us web address in the browser screen that MitavikBrowserActivity
 * provides, reusing its page loading and progress display.
 */
package com.mitavik.core.info;

public class AboutUsLink extends MitavikBrowserActivity {

    @Override
    protected String getScreenName() {
        return "About Us";
    }

    @Override
    public String getUrl() {
        return getMitavikApplication().getLocalisedSettings().getAboutUsUrl();
    }
}
