// Stand-in for Google Analytics' GoogleAnalytics (shrunk name "f"), which no registry serves:
// it hands out trackers that log hits and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class f {
    private static f instance;

    /** getInstance. */
    public static synchronized f a(Context context) {
        if (instance == null) {
            instance = new f();
        }
        return instance;
    }

    /** newTracker(configuration XML resource). */
    public p a(int configResId) {
        return new p(configResId);
    }
}
