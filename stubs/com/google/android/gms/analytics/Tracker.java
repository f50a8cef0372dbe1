// Stand-in for the Google Analytics v4 tracker: setScreenName(name) sets the screen name, send(hit)
// logs the hit under the tag "GAv4" with the tracking id and screen.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
    public static final String LOG_TAG = "GAv4";

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> params = new LinkedHashMap<String, String>(hit);
        params.put("&tid", trackingId);
        if (screenName != null) {
            params.put("&cd", screenName);
        }
        Log.i(LOG_TAG, params.toString());
    }
}
