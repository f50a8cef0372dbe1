/*
 * Decides roaming by comparing the mobile country code of the current network with the one
 * configured under kMOBILE_COUNTRY_CODE, and reads the MOBILE_ONLY flag.
 */
package com.mitavik.core;

import android.content.Context;
import android.telephony.TelephonyManager;

public abstract class RoamingUtils {

    public static boolean isRoaming(Context context) {
        int networkCC = getNetworkCountryCode(context);

        // An unknown network code counts as not roaming; for example, operator "310260" gives 310,
        // which is matched against a configured "310".
        if (networkCC != 0) {
            int mobileCC = getMobileCountryCode(context);
            return mobileCC != networkCC;
        }
        return false;
    }

    public static int getMobileCountryCode(Context context) {
        MitavikApplication app = (MitavikApplication) context.getApplicationContext();
        String strCountryCode = app.getText("kMOBILE_COUNTRY_CODE");

        // A missing or unparsable setting leaves 0, and then any known network counts as roaming.
        int mobileCountryCode = 0;
        try{
            mobileCountryCode = Integer.parseInt(strCountryCode);
        } catch (Exception ex) {
        }
        return mobileCountryCode;
    }

    public static int getNetworkCountryCode(Context context) {
        TelephonyManager telephonyManager =
            (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // the network operator may be null
        String strNetworkCodeForRoaming = telephonyManager.getNetworkOperator();

        int networkCountryCode = 0;
        // The first three digits are the country code, and at least four characters are required,
        // so a three-character value also yields 0.
        boolean validNetworkCode = ((strNetworkCodeForRoaming != null) && (strNetworkCodeForRoaming.length() > 3));
        if (validNetworkCode) {
            networkCountryCode = Integer.parseInt(strNetworkCodeForRoaming.substring(0,3));
        }
        return networkCountryCode;
    }

    public static Boolean isMobileOnly(Context context) {
        MitavikApplication app = (MitavikApplication) context.getApplicationContext();
        // Only the exact text "1" means mobile-only.
        if(app.getText("MOBILE_ONLY").equals("1")) {
            return true;
        } else {
            return false;
        }
    }
}
