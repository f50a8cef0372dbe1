/*
 * Opens the localised privacy policy web address in the browser screen that MitavikBrowserActivity
 * provides.
 */
package com.mitavik.core.info;

public class PrivacyPolicy extends MitavikBrowserActivity {

    @Override
    protected String getScreenName() {
        return "Privacy Policy";
    }

    @Override
    public String getUrl() {
        return getMitavikApplication().getLocalisedSettings().getPrivacyPolicyUrl();
    }
}
