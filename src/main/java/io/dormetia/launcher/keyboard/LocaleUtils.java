/*
 * Converts keyboard language codes into Locale objects.
 */
package io.dormetia.launcher.keyboard;

import java.util.Locale;

public final class LocaleUtils {

    /**
     * The locale of a keyboard language code such as "en" or "pt_BR".
     */
    public static Locale toLocale(String code) {
        // Underscore becomes hyphen: "pt_BR" is read as the tag "pt-BR".
        return Locale.forLanguageTag(code.replace('_', '-'));
    }
}
