/*
 * Reads per-country, per-language settings from the local database, each under a fixed resource
 * key, through lookupValue. Every call queries anew with the application's current country and
 * language codes, so results follow a language change with no cache. Missing rows and SQL errors
 * both yield null, which the helpers turn into defaults: the given string, false, or 0. Getters
 * that call lookupValue directly pass that null on to their caller.
 */
package com.mitavik.core;

import android.util.Log;

import com.mitavik.core.database.LocalisedValue;

import java.sql.SQLException;

public class LocalisedSettings {

    private MitavikApplication application;

    public LocalisedSettings(MitavikApplication application) {
        this.application = application;
    }

    // ---------------------------------------------------------------
    // Helper methods
    // ---------------------------------------------------------------

    private String getStringOrDefault(String resourceKey, String defaultValue) {
        String value = lookupValue(resourceKey);
        if (value != null) {
            return value;
        } else {
            return defaultValue;
        }
    }

    private boolean isFlagEnabled(String resourceKey) {
        String value = lookupValue(resourceKey);
        // Only the exact text "1" enables a flag; "true", "01" or " 1" give false, as do a missing
        // key and an empty value.
        return (value != null) && (!"".equals(value)) && ("1".equals(value));
    }

    private int getIntOrZero(String resourceKey) {
        String value = lookupValue(resourceKey);
        // A missing or empty value gives 0; any other text goes to Integer.parseInt, so a value
        // like "5 " or "two" throws NumberFormatException to the caller.
        return ((value != null) && (!"".equals(value))) ? Integer.parseInt(value) : 0;
    }

    // ---------------------------------------------------------------
    // API url
    // ---------------------------------------------------------------

    public String getApiUrl() {
        // Returns null when the key is absent; there is no default URL.
        return lookupValue("kAPI_METHOD_CALL_URL");
    }

    // ---------------------------------------------------------------
    // Settings
    // ---------------------------------------------------------------

    public boolean isCompanyCarAllowed() {
        return isFlagEnabled("AllowCompanyCar");
    }

    public boolean isLeaseCarAllowed() {
        return isFlagEnabled("AllowLeaseCar");
    }

    public boolean isAccountAllowed() {
        return isFlagEnabled("AllowAccount");
    }

    public boolean isCompanyDetailsSkipped() {
        return isFlagEnabled("SKIP_COMPANY_DETAILS");
    }

    public boolean isCrackAllowed() {
        return isFlagEnabled("ALLOW_CRACK");
    }

    public boolean isNotSureAllowed() {
        return isFlagEnabled("ALLOW_NOTSURE");
    }

    public boolean isMobileUsed() {
        return isFlagEnabled("USE_MOBILE");
    }

    public boolean isCallbackUsed() {
        return isFlagEnabled("USE_CALLBACK");
    }

    public String getAddressComponents() {
        // The default covers a missing key; the check below also replaces a stored value that is
        // empty or only whitespace.
        String value = getStringOrDefault("KADDRESS_COMPONENTS", "#houseno, #street, #city, #postalcode");
        if ((value == null) || (value.trim().length() == 0)) {
            value = "#houseno, #street, #city, #postalcode";
        }
        return value;
    }

    public int getMobileRepairOffset() {
        return getIntOrZero("OFFSET_MOBILEREPAIR");
    }

    public int getMobileReplaceOffset() {
        return getIntOrZero("OFFSET_MOBILEREPLACE");
    }

    public int getBranchRepairOffset() {
        return getIntOrZero("OFFSET_BRANCHREPAIR");
    }

    public int getBranchReplaceOffset() {
        return getIntOrZero("OFFSET_BRANCHREPLACE");
    }

    public boolean isSaturdayOpen() {
        return isFlagEnabled("KOPEN_SATURDAYS");
    }

    public String getContactRecipient() {
        return lookupValue("kCONTACT_TO");
    }

    public String getEmailSubject() {
        return lookupValue("Kemail_Subject_Generic");
    }

    public boolean isSundayOpen() {
        return isFlagEnabled("KOPEN_SUNDAYS");
    }

    public String getPrivacyPolicyUrl() {
        return lookupValue("kPRIVACY_POLICY");
    }

    public String getContactNumber() {
        // The key depends on RoamingUtils.isRoaming, evaluated on every call, so the number
        // changes as soon as the device starts or stops roaming.
        return RoamingUtils.isRoaming(application) ? lookupValue("kCONTACT_ROAMING_NUMBER") : lookupValue("kCONTACT_NUMBER_Android");
    }

    public String getTermsUrl() {
        return lookupValue("kTERMS_CONDITION");
    }

    public String getAboutUsUrl() {
        return lookupValue("KABOUTUS_LINK");
    }

    public String getWebsiteUrl() {
        return lookupValue("kURL_WEBSITE");
    }

    // ---------------------------------------------------------------
    // Get value from database
    // ---------------------------------------------------------------

    private String lookupValue(String resourceKey) {
        LocalisedValue lv = null;
        try {
            // Country and language codes are read from the application at call time, then combined
            // with the resource key.
            lv = application.getDatabaseHelper().getLocalisedValueDao().findByCountryKeyAndLanguage(
                    application.getCountryCode(),
                    application.getLanguageCode(),
                    resourceKey);
            if (lv == null) {
                Log.e("LocalisedSettings", "Missing resource key - " + resourceKey);
            }
        } catch (SQLException ex) {
            // An SQLException is logged with the same message as a missing key and otherwise
            // swallowed, leaving lv null.
            Log.e("LocalisedSettings", "Missing resource key - " + resourceKey);
        }

        return (lv != null) ? lv.getValue() : null;
    }
}
