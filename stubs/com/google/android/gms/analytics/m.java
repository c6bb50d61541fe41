// Stand-in for Google Analytics' HitBuilders.ScreenViewBuilder (shrunk name "m").
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class m {
    /** build. */
    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "screenview");
        return hit;
    }
}
