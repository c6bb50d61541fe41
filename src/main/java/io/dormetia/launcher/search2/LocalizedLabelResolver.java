/*
 * Reads a string resource in a chosen locale by setting that locale on the Resources
 * configuration, reading the string, and restoring the previous locale in a finally block. One
 * static lock serializes every call, so no two lookups interleave their switch and restore.
 */
package io.dormetia.launcher.search2;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

class LocalizedLabelResolver {

    private static final Object LOCK = new Object();

    String resolveLabel(Resources resources, Locale locale, int resId) {
        synchronized (LOCK) {
            Configuration config = resources.getConfiguration();
            if (locale.equals(config.locale))
                return resources.getString(resId);

            Locale storedLocale = config.locale;
            try {
                config.locale = locale;
                resources.updateConfiguration(config, null);
                return resources.getString(resId);
            } finally {
                config.locale = storedLocale;
                resources.updateConfiguration(config, null);
            }
        }
    }

}
