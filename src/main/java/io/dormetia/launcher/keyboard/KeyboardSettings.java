/*
 * Package-private bag of per-session keyboard values: size, locale, input-editor details and
 * feature flags. It has no behaviour.
 */
package io.dormetia.launcher.keyboard;

import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;

import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public final class KeyboardSettings {

    String name;
    int width;
    int height;
    /**
     * Defaults to 11 unless the creator overwrites it.
     */
    int keyCount = 11;

    Locale locale;
    String languageTag;
    boolean passwordMode;
    boolean showHints;
    boolean predicting;
    boolean autoCapitalize;
    boolean symbolsMode;
    boolean voiceEnabled;
    boolean swipeEnabled;

    boolean multiLine;
    int inputType;
    EditorInfo editorInfo;

    /**
     * Created together with the settings object and never replaced. Only its contents can change.
     */
    final SparseArray keysByCode = new SparseArray<>();
}
