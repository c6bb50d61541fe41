/*
 * Keeps labels in memory keyed by locale tag and flattened component, loaded once from preferences
 * in the constructor and written back only by save. The accessors are synchronized, so threads
 * share one consistent map; save stores the whole map as one set of strings.
 */
package io.dormetia.launcher;

import android.content.ComponentName;
import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import io.dormetia.launcher.settings.Preferences;

/**
 * App labels resolved in other locales, kept so that they are resolved once. Saved as one string
 * per label: locale tag, component and label, separated by line breaks.
 */
public class LabelCache {
    /**
     * Neither the tag nor the flattened component holds a line break, so splitting on it recovers
     * them.
     */
    private static final String SEPARATOR = "\n";

    private final Map<String, String> labels = new HashMap<>();

    public LabelCache(Context context) {
        for (Object entry : Preferences.getCommonLabelsCache(context)) {
            // The limit of 3 keeps any line break inside a label in the label part.
            String[] parts = ((String) entry).split(SEPARATOR, 3);
            // Entries with fewer parts are skipped.
            if (parts.length == 3) {
                labels.put(parts[0] + SEPARATOR + parts[1], parts[2]);
            }
        }
    }

    private static String key(ComponentName component, Locale locale) {
        // Example key: "ru", a line break, then "pkg/.Main".
        return locale.toLanguageTag() + SEPARATOR + component.flattenToString();
    }

    /**
     * Returns null when the label was never resolved for that locale.
     */
    public synchronized String getLabel(ComponentName component, Locale locale) {
        return labels.get(key(component, locale));
    }

    public synchronized void putLabel(ComponentName component, String label, Locale locale) {
        labels.put(key(component, locale), label);
    }

    /**
     * The full set is rebuilt from the map on each call.
     */
    public synchronized void save(Context context) {
        Set<String> entries = new HashSet<>();
        for (Map.Entry<String, String> entry : labels.entrySet()) {
            entries.add(entry.getKey() + SEPARATOR + entry.getValue());
        }
        Preferences.setCommonLabelsCache(context, entries);
    }
}
