/*
 * Binds each language code in the fragment's sorted list to a row with a title in that language, a
 * keyboard subtitle and an on/off switch. Titles and subtitles are built the first time a code is
 * bound and then kept in two maps, so rebinding a recycled row reuses them. enabledLanguages is
 * the fragment's working set: bindings read it to set the switch, and LanguageViewHolder changes
 * it through the fragment.
 */
package io.dormetia.launcher.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.dormetia.launcher.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter listing the available languages for the keyboard.
 */
class LanguageAdapter extends RecyclerView.Adapter<LanguageViewHolder> {
    /**
     * Maps each language code to its title, written in that language.
     */
    private final Map displayNameCache;

    final KeyboardLanguagesFragment keyboardFragment;

    /**
     * Map of language codes to the names shown in their subtitles.
     */
    private final Map languageNames;

    /**
     * Caches the subtitle of each language.
     */
    private final Map subtitleCache;

    /**
     * List of the language codes of all languages.
     */
    private final List languages;

    /**
     * List of the language codes of all enabled languages.
     */
    final Set enabledLanguages;

    LanguageAdapter(KeyboardLanguagesFragment keyboardLanguagesFragment, List languages,
                    Map languageNames, Set enabledLanguages) {
        this.keyboardFragment = keyboardLanguagesFragment;
        this.languages = languages;
        this.languageNames = languageNames;
        this.enabledLanguages = enabledLanguages;
        // The caches are sized for one entry per language and one per languageNames value.
        displayNameCache = new HashMap(this.languages.size());
        subtitleCache = new HashMap(this.languageNames.values().size());
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.settings_keyboard_languages_item, parent, false);
        return new LanguageViewHolder(this, rowView);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        String languageCode = (String) languages.get(position);
        // Recorded on the holder so its click toggles the language now shown, since holders are
        // recycled across positions.
        holder.languageCode = languageCode;
        // The switch is reset from the set on every bind, so a recycled row never keeps another
        // language's state.
        holder.switchWidget.setChecked(enabledLanguages.contains(languageCode));
        String languageName = (String) displayNameCache.get(languageCode);
        if (languageName == null) {
            // Passing true gives the name in the language itself, capitalized.
            languageName = KeyboardLanguagesFragment.getDisplayName(languageCode, true);
            displayNameCache.put(languageCode, languageName);
        }
        holder.titleView.setText(languageName);
        String subtitle = (String) subtitleCache.get(languageCode);
        if (subtitle == null) {
            // The subtitle is cached even when buildSubtitle returns null, but a null entry reads
            // back as a miss, so such codes are rebuilt on each bind.
            subtitle = buildSubtitle(languageCode);
            subtitleCache.put(languageCode, subtitle);
        }
        holder.subtitleView.setText(subtitle);
    }

    private String buildSubtitle(String languageCode) {
        String subtitle;
        // A code with no entry in languageNames gets a null subtitle.
        String scriptCode = (String) languageNames.get(languageCode);
        if (scriptCode == null) {
            subtitle = null;
        } else {
            String keyboardPrefix =
                    keyboardFragment.getContext().getString(R.string.keyboard_settings);
            // The capacity is an estimate; the builder grows if the added spaces make the text
            // longer.
            StringBuilder builder =
                    new StringBuilder(keyboardPrefix.length() + 1 + scriptCode.length());
            builder.append(keyboardPrefix);
            builder.append(" ");
            // Splitting on underscores turns a value such as "latin_greek" into the
            // keyboard_settings text, a space, then "Latin Greek"; each part must be non-empty,
            // since charAt(0) throws on an empty one.
            final String[] scripts = scriptCode.split("_");
            for (int i = 0; i < scripts.length; i++) {
                builder.append(Character.toUpperCase(scripts[i].charAt(0)))
                        .append(scripts[i].substring(1)).append(" ");
            }

            // Drops the trailing space appended after the last part.
            builder.setLength(builder.length() - 1);
            subtitle = builder.toString();
        }
        return subtitle;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }
}
