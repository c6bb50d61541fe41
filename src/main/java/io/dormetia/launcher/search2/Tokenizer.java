/*
 * Base for tokenizers that turn an entry into search keys, with shared text normalization.
 * normalizeText decomposes text that is not already in NFD and drops its combining marks, then
 * trims and lowercases, so the é in "Café" becomes e. release() does nothing here, and
 * SearchEngine calls it once after tokenizing every entry.
 */
package io.dormetia.launcher.search2;

import io.dormetia.launcher.util.LauncherUtils;

import java.text.Normalizer;
import java.util.Collection;
import java.util.regex.Pattern;

abstract class Tokenizer {

    private static final Pattern COMBINING_MARKS_PATTERN = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    abstract Collection getSearchKeys(Object entry);

    abstract int getMaxKeyCount();

    String normalizeText(String text) {
        // ASCII text is already in NFD, so it skips decomposition and the regex.
        if (!isNormalized(text)) {
            text = stripDiacritics(text);
        }
        return LauncherUtils.trim(text).toLowerCase();
    }

    /**
     * Applies Junidecode.unidecode, then the same diacritic stripping. Unlike normalizeText, it does not trim
     * or lowercase.
     */
    static String normalizeSearchTerm(String term) {
        term = net.gcardone.junidecode.Junidecode.unidecode(term);
        if (!isNormalized(term)) {
            term = stripDiacritics(term);
        }
        return term;
    }

    private static String stripDiacritics(String text) {
        String normalizedText = Normalizer.normalize(text, Normalizer.Form.NFD);
        return COMBINING_MARKS_PATTERN.matcher(normalizedText).replaceAll("");
    }

    private static boolean isNormalized(String text) {
        return Normalizer.isNormalized(text, Normalizer.Form.NFD);
    }

    void release() {

    }

}
