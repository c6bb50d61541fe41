/*
 * Wraps one Google Analytics Tracker, configured from the global_tracker XML resource, and sends
 * screen-view and event hits through it.
 */
package io.dormetia.launcher.analytics;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.dormetia.launcher.R;

import java.util.Map;

/*package*/ class GoogleAnalyticsTracker {
    final Tracker tracker;

    public GoogleAnalyticsTracker(Application application) {
        tracker = GoogleAnalytics.getInstance(application).newTracker(R.xml.global_tracker);
    }

    public void sendScreenView(String screenName) {
        // The screen name is set on the tracker before the hit is built, so the screen-view hit
        // carries it.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void sendEvent(String category, String action, Map params) {
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder().setCategory(category).setAction(action);
        // A null params map sends the hit with only category and action.
        if (params != null) event.setAll(params);
        tracker.send(event.build());
    }
}
