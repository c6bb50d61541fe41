// Stand-in for Google Analytics' GoogleAnalytics, which no registry serves: it hands out trackers
// that log hits and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId is the tracker's configuration XML resource. */
    public Tracker newTracker(int configResId) {
        // Unlike the real library, which reads tracker settings from this XML, the stub never
        // reads it and only puts the id in log lines.
        return new Tracker(configResId);
    }
}
