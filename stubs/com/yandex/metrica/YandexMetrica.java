// Stand-in for the YandexMetrica analytics SDK, which no registry serves here: it logs each call
// through android.util.Log and sends nothing.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class YandexMetrica {
    private static final String TAG = "YandexMetrica";

    private YandexMetrica() {
    }

    /**
     * The context and API key are ignored; the real SDK activates its reporter with them.
     */
    public static void activate(Context context, String apiKey) {
        Log.d(TAG, "activate");
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.d(TAG, "activity auto tracking");
    }

    public static void reportEvent(String eventName) {
        Log.d(TAG, eventName);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.d(TAG, eventName + " " + attributes);
    }
}
