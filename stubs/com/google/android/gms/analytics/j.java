// Stand-in for Google Analytics' HitBuilders.EventBuilder (shrunk name "j").
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class j {
    private final Map<String, String> hit = new HashMap<>();

    public j() {
        hit.put("&t", "event");
    }

    /** setCategory. */
    public j a(String category) {
        hit.put("&ec", category);
        return this;
    }

    /** setAction. */
    public j b(String action) {
        hit.put("&ea", action);
        return this;
    }

    /** setAll. */
    public j a(Map<String, String> params) {
        hit.putAll(params);
        return this;
    }

    /** build. */
    public Map<String, String> a() {
        return new HashMap<>(hit);
    }
}
