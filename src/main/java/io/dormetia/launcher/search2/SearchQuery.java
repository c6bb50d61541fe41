/*
 * Keeps the raw query and its lower-cased words, split after Tokenizer normalization. isEmpty
 * checks the raw text, so a query of only spaces is not empty even though it has no words.
 */
package io.dormetia.launcher.search2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchQuery {

    public final String text;
    public final List words;

    public SearchQuery(String text) {
        this.text = text;
        // Splitting on single whitespace characters leaves empty pieces between runs of spaces.
        // The loop below drops them.
        String[] words = Tokenizer.normalizeSearchTerm(text).toLowerCase().split("\\s");
        this.words = new ArrayList<>(words.length);
        for (String word: words) {
            if (!TextUtils.isEmpty(word)) {
                this.words.add(word);
            }
        }
    }

    public boolean isEmpty() {
        return text.length() == 0;
    }
}
