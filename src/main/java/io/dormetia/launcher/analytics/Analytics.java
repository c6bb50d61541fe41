/*
 * Sends launcher analytics to two backends: Google Analytics through GoogleAnalyticsTracker and
 * AppMetrica through MetricaTracker. Each call is also written to Logger. initialize must run once
 * before any tracking call, because googleTracker stays null until then and every send goes
 * through it. screenName turns screen keys into names, and formatParams turns event parameters
 * into a log string.
 */
package io.dormetia.launcher.analytics;

import android.app.Application;

import io.dormetia.launcher.util.Logger;

import java.util.Map;
import java.util.Set;

public class Analytics {
    public static final String INIT_LAYOUT = "Init-Layout";

    /**
     * Shared by all static methods and set only by initialize.
     */
    private static GoogleAnalyticsTracker googleTracker;

    public static void initialize(Application application) {
        MetricaTracker.startMetrica(application);

        googleTracker = new GoogleAnalyticsTracker(application);
    }

    public static void trackScreen(int screenKey) {
        String screenName = screenName(screenKey);

        googleTracker.sendScreenView(screenName);

        Logger.debug("Entered [screen]: %s", screenName);
    }

    /**
     * Keys 0 to 7 map to fixed names. Any other key, for example 9, yields "unnamed[9]".
     */
    public static String screenName(int key) {
        String result;
        switch (key) {
            case 0:
                result = "Workspace";
                break;
            case 1:
                result = "AllApps";
                break;
            case 2:
                result = "AllWidgets";
                break;
            case 3:
                result = "Search";
                break;
            case 4:
                result = "Settings";
                break;
            case 5:
                result = "Overview";
                break;
            case 6:
                result = "Folder";
                break;
            case 7:
                result = "Hotseat";
                break;
            default:
                result = "unnamed[" + key + "]";
        }
        return result;
    }

    public static void trackEvent(String category, String action) {
        trackEventWithParams(category, action, null);
    }

    public static void trackEventWithParams(String category, String action, Map params) {
        // Google Analytics gets only category and action here. The params reach AppMetrica and the
        // log.
        googleTracker.sendEvent(category, action, null);
        MetricaTracker.reportEvent(category, action, params);

        Logger.debug("[Category]: %s [Action]: %s [Params]: %s", category, action, formatParams(params));
    }

    public static void reportUnexpected(String action) {
        reportUnexpectedWithParams(action, null);
    }

    public static void reportUnexpectedWithParams(String action, Map params) {
        // A fixed category groups all unexpected cases under one AppMetrica name prefix, for
        // example "UnexpectedCase # action".
        String category = "UnexpectedCase";

        googleTracker.sendEvent(category, action, null);
        MetricaTracker.reportEvent(category, action, params);

        String formatted = formatParams(params);
        // formatParams returns null for null or empty params, so an empty string is used in its
        // place here.
        Logger.error("Unexpected case: " + action + " " + (formatted == null ? "" : formatted));
    }

    /**
     * For {a=1, b=2} this builds "{[a]: 1, [b]: 2}" in the map's iteration order. Null or empty
     * input gives null.
     */
    private static String formatParams(Map params) {
        String result;
        if (params == null || params.isEmpty()) {
            result = null;
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            Set<Map.Entry> all = params.entrySet();
            for (Map.Entry it : all) builder.append("[").append(it.getKey()).append("]")
                    .append(": ").append(it.getValue()).append(", ");
            // The map is non-empty on this branch, so there is always a trailing ", " to cut.
            builder.setLength(builder.length() - 2);//remove the last comma
            builder.append("}");
            result = builder.toString();
        }

        return result;
    }
}
