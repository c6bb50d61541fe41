/*
 * Decides whether a code point counts as alphabetic. It calls Character.isAlphabetic through
 * reflection when that method can be found, and otherwise falls back to a check of the code
 * point's Unicode general category.
 */
package io.dormetia.launcher.keyboard;

import java.lang.reflect.Method;

public final class AlphabeticChecker {

    /**
     * The lookup runs once, when the class loads. A null result selects the category fallback for
     * every later call.
     */
    private static final Method isAlphabeticMethod = ReflectionUtils.getMethod(Character.class,
            "isAlphabetic", int.class);

    public static boolean isAlphabetic(int codePoint) {
        if (isAlphabeticMethod != null) {
            // The receiver is null because isAlphabetic is a static method.
            return (Boolean) ReflectionUtils.invoke(null, false, isAlphabeticMethod, codePoint);
        } else {
            // The fallback accepts the five letter categories plus LETTER_NUMBER. Every other
            // category, digits included, returns false.
            switch (Character.getType(codePoint)) {
                case Character.LOWERCASE_LETTER:
                case Character.UPPERCASE_LETTER:
                case Character.TITLECASE_LETTER:
                case Character.MODIFIER_LETTER:
                case Character.OTHER_LETTER:
                case Character.LETTER_NUMBER:
                return true;
                default:
                return false;
            }
        }
    }
}
