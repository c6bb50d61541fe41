package io.dormetia.launcher.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.dormetia.launcher.AppComponents;
import io.dormetia.launcher.KeyboardLanguages;
import io.dormetia.launcher.R;
import io.dormetia.launcher.keyboard.LocaleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class KeyboardLanguagesFragment extends TitledFragment {

    /**
     * Holds the enabled keyboard languages.
     */
    private KeyboardLanguages keyboardLanguages;

    /**
     * Map of language codes to the names shown in their subtitles.
     */
    private Map languageNames;

    /**
     * List of all language codes, sorted case-insensitively.
     */
    private List sortedLanguageCodes;

    /**
     * Working copy of the enabled languages. Rows edit it, and onPause writes it back to
     * keyboardLanguages.
     */
    private Set enabledLanguages;

    /**
     * Returns the language name for the language code in the specified language and capitalizes it
     * as per the standards in the default locale.
     *
     * @param languageCode Language code of the language.
     * @param isAutonym    Whether the name should be in the same language as {@code languageCode}.
     * @return Name of the language.
     */
    public static String getDisplayName(String languageCode, boolean isAutonym) {
        Locale locale = LocaleUtils.toLocale(languageCode);
        String languageName;
        if (isAutonym) {
            languageName = locale.getDisplayName(locale);
        } else {
            languageName = locale.getDisplayName();
        }
        // The name must be non-empty, because substring(0, 1) throws on an empty string. Only the
        // first character changes; for example, "français" becomes "Français".
        return languageName.substring(0, 1).toUpperCase() + languageName.substring(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        keyboardLanguages = AppComponents.getInstance().getKeyboardLanguages();
        languageNames = KeyboardLanguages.getAllLanguages();

        // Sorted once per creation. The adapter uses this same list, so this order is the row
        // order.
        sortedLanguageCodes = new ArrayList(languageNames.keySet());
        Collections.sort(sortedLanguageCodes, String.CASE_INSENSITIVE_ORDER);

        // A new set, so toggles leave the collection returned by getEnabledLanguages untouched
        // until onPause saves them.
        enabledLanguages = new HashSet(keyboardLanguages.getEnabledLanguages());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_keyboard_languages, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView listView = view.findViewById(R.id.settings_keyboard_langs_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The language list never changes size while shown.
        listView.setHasFixedSize(true);
        listView.setAdapter(
                new LanguageAdapter(this, sortedLanguageCodes, languageNames, enabledLanguages));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every toggle made on this screen is persisted here in one call.
        keyboardLanguages.setEnabledLanguages(enabledLanguages);
    }

    /**
     * Adding a code already enabled or removing one that is absent leaves the set unchanged.
     */
    void setLanguageEnabled(String languageCode, boolean addToEnabled) {
        if (addToEnabled) {
            enabledLanguages.add(languageCode);
        } else {
            enabledLanguages.remove(languageCode);
        }
    }

    @Override
    int getTitleRes() {
        return R.string.settings_keyboard_languages;
    }
}
