// Stand-in for Google Analytics' Tracker (shrunk name "p"): logs each hit through
// android.util.Log and sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class p {
    private final int configResId;
    private String screenName;

    p(int configResId) {
        this.configResId = configResId;
    }

    /** setScreenName. */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    /** send. */
    public void a(Map<String, String> hit) {
        Map<String, String> params = new HashMap<>(hit);
        if (screenName != null) {
            params.put("&cd", screenName);
        }
        Log.d("GoogleAnalytics", "tracker " + configResId + " hit " + params);
    }
}
