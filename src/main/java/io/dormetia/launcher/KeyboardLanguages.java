/*
 * Holds the switching state for the one keyboard view bound to it: the sorted enabled codes, the
 * current code and whether symbols show. refresh must run after bind before anything shows, and
 * rebuilds that state from preferences; the switch callbacks step through it and reload the view
 * through showLayout. The enabled set and the last used code live in preferences, so they survive
 * restarts.
 */
package io.dormetia.launcher;

import android.content.Context;

import io.dormetia.launcher.keyboard.KeyboardConfig;
import io.dormetia.launcher.keyboard.KeyboardLayout;
import io.dormetia.launcher.keyboard.KeyboardView;
import io.dormetia.launcher.keyboard.ModifierListener;
import io.dormetia.launcher.settings.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The keyboard languages: those with a layout, those enabled in Settings, and the one the bound
 * KeyboardView shows. As the view's ModifierListener it switches to the symbols layout and back,
 * and cycles through the enabled languages in code order, remembering the last one used.
 */
public class KeyboardLanguages implements ModifierListener {

    /**
     * Language code to its letters layout.
     */
    private static final Map<String, Integer> LAYOUTS = new HashMap<>();

    /**
     * Language code to the underscore-separated scripts of its layout, as LanguageAdapter shows them.
     */
    private static final Map<String, String> SCRIPTS = new HashMap<>();

    static {
        // Every code needs an entry in both maps: getAllLanguages offers the codes in SCRIPTS for
        // enabling, and showLayout unboxes the LAYOUTS entry of the current code.
        LAYOUTS.put("en", R.xml.kbd_en);
        SCRIPTS.put("en", "latin");
        LAYOUTS.put("ru", R.xml.kbd_ru);
        SCRIPTS.put("ru", "cyrillic");
    }

    private final Context context;
    private KeyboardView keyboardView;

    /**
     * The enabled languages in switching order, read by refresh.
     */
    private List<String> languages = new ArrayList<>();
    /**
     * The code whose letters show; set by refresh and onLanguageSwitch.
     */
    private String currentLanguage;
    /**
     * True while the symbols layout replaces the letters.
     */
    private boolean symbols;

    public KeyboardLanguages(Context context) {
        this.context = context;
    }

    public static Map<String, String> getAllLanguages() {
        // A read-only view of the static map, so callers cannot add languages through it.
        return Collections.unmodifiableMap(SCRIPTS);
    }

    /**
     * The stored set; until one is stored, English and the device language if it has a layout.
     */
    public Set<String> getEnabledLanguages() {
        Set<String> enabled = Preferences.getEnabledLocales(context);
        // An empty stored set counts as none stored, so clearing every language brings the
        // defaults back. Example: a device in "ru" starts with {en, ru}, one in "de" with {en}.
        if (enabled.isEmpty()) {
            enabled = new HashSet<>();
            enabled.add("en");
            String deviceLanguage = Locale.getDefault().getLanguage();
            if (LAYOUTS.containsKey(deviceLanguage)) {
                enabled.add(deviceLanguage);
            }
        }
        return enabled;
    }

    /**
     * Stores the set and applies it to the bound keyboard.
     */
    public void setEnabledLanguages(Set<String> enabled) {
        // A copy is stored, so later changes to the caller's set do not reach the preferences.
        Preferences.setEnabledLocales(context, new HashSet<>(enabled));
        refresh();
    }

    public void bind(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
        keyboardView.setKeyboardModifierListener(this);
    }

    /**
     * Reads the enabled languages again and shows the letters of the last used one, or of the
     * first when that is no longer enabled.
     */
    public void refresh() {
        languages = new ArrayList<>(getEnabledLanguages());
        // Code order decides switching: "en" comes before "ru".
        Collections.sort(languages);
        String lastUsed = Preferences.getLastUsedKeyboard(context, null);
        // A null or disabled last-used code falls back to the first code; there always is one,
        // since an empty stored set yields the defaults.
        currentLanguage = languages.contains(lastUsed) ? lastUsed : languages.get(0);
        // A refresh always returns to the letters.
        symbols = false;
        showLayout();
    }

    @Override
    public void onSymbolsSwitch() {
        symbols = !symbols;
        showLayout();
    }

    /**
     * Moves to the letters of the next enabled language.
     */
    @Override
    public void onLanguageSwitch() {
        // Example: with [en, ru] and ru current, (1 + 1) % 2 = 0 picks en; a current code no
        // longer listed has index -1 and so moves to the first.
        currentLanguage = languages.get((languages.indexOf(currentLanguage) + 1) % languages.size());
        // Saved so that the next refresh, even after a restart, starts on this language.
        Preferences.setLastUsedKeyboard(context, currentLanguage);
        symbols = false;
        showLayout();
    }

    private void showLayout() {
        // Before bind there is no view; the state changes are only kept.
        if (keyboardView != null) {
            // The symbols layout is the same for every language, but the config still names the
            // current code.
            int layoutRes = symbols ? R.xml.kbd_symbols : LAYOUTS.get(currentLanguage);
            keyboardView.setKeyboard(KeyboardLayout.load(context, new KeyboardConfig(currentLanguage, layoutRes)));
        }
    }
}
