/*
 * Holds the two values KeyboardLayout.load reads: language becomes the layout settings' name, and
 * layoutRes is the XML resource it parses.
 */
package io.dormetia.launcher.keyboard;

/**
 * Names a layout to load: the language it is shown for and its XML resource, which is that
 * language's letters or the shared symbols layout.
 */
public final class KeyboardConfig {

    public final String language;
    public final int layoutRes;

    public KeyboardConfig(String language, int layoutRes) {
        this.language = language;
        this.layoutRes = layoutRes;
    }
}
