package io.dormetia.launcher.analytics;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.f;
import com.google.android.gms.analytics.j;
import com.google.android.gms.analytics.m;
import com.google.android.gms.analytics.p;

import io.dormetia.launcher.R;

import java.util.Map;

/*package*/ class GoogleAnalyticsTracker {
    final p tracker;

    /**
     * Built from the global_tracker XML resource. Analytics.initialize creates the only instance.
     */
    public GoogleAnalyticsTracker(Application application) {
        tracker = f.a((Context) application).a(R.xml.global_tracker);
    }

    public void sendScreenView(String screenName) {
        tracker.a(screenName);
        tracker.a(new m().a());
    }

    public void sendEvent(String category, String action, Map params) {
        j event = new j().a(category).b(action);
        // The params are attached only when non-null. Analytics currently always passes null here.
        if (params != null) event.a(params);
        tracker.a(event.a());
    }
}
