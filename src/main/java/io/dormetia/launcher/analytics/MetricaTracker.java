/*
 * Starts AppMetrica with activity auto-tracking and reports events whose name joins category and
 * action.
 */
package io.dormetia.launcher.analytics;

import android.app.Application;

import com.yandex.metrica.YandexMetrica;

import java.util.Map;

/*package*/ class MetricaTracker {
    private static final String APP_KEY = "YOUR_APPMETRICA_API_KEY";

    public static void startMetrica(Application application) {
        YandexMetrica.activate(application, APP_KEY);
        YandexMetrica.enableActivityAutoTracking(application);
    }

    public static void reportEvent(String category, String action, Map params) {
        String name = buildEventName(category, action);
        // Null or empty params use the name-only overload, for example for the event "Init-Layout
        // # Found MCC".
        if (params == null || params.isEmpty()) YandexMetrica.reportEvent(name);
        else YandexMetrica.reportEvent(name, params);
    }

    private static String buildEventName(String category, String action) {
        return category + " # " + action;
    }
}
