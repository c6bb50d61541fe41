/*
 * Prefix search over apps or contacts: a tokenizer turns each entry into keys, every key/entry
 * pair goes into one list sorted by key, and each query word is located with two binary searches.
 * The matches of all words are intersected, so every word must start some key of an entry. The
 * index is built once in the constructor and not changed after, and the factories log how long the
 * build took.
 */
package io.dormetia.launcher.search2;

import android.content.Context;

import io.dormetia.launcher.util.LogBuffer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchEngine {

    /**
     * One Pair per key of each entry, so an entry appears once for each of its keys.
     */
    private final List entries;

    public static SearchEngine createAppEngine(Context context, List apps) {
        Long timeStamp = LogBuffer.currentTimestamp();

        SearchEngine appsEngine = new SearchEngine(apps, new AppTokenizer(context));

        LogBuffer.recordTimestamp(timeStamp, "Apps search engine building");
        LogBuffer.flush();

        return appsEngine;
    }

    public static SearchEngine createContactEngine(List contacts) {
        Long timeStamp = LogBuffer.currentTimestamp();

        SearchEngine contactsEngine = new SearchEngine(contacts, new ContactTokenizer());

        LogBuffer.recordTimestamp(timeStamp, "Contacts search engine building");
        LogBuffer.flush();

        return contactsEngine;
    }

    private SearchEngine(List entries, Tokenizer tokenizer) {
        // The binary searches rely on this order matching String.compareTo on the keys.
        this.entries = buildIndex(entries, tokenizer, new PairKeyComparator());
    }

    /**
     * Empty input gets an immutable empty index and no release() call; otherwise release() runs
     * after all keys are gathered and before sorting, and capacity is entries times the
     * tokenizer's key hint.
     */
    private List buildIndex(List entries, Tokenizer tokenizer, Comparator comparator) {

        List result;

        if (entries.isEmpty()) {
            result = Collections.emptyList();
        } else {
            result = new ArrayList<>(entries.size() * tokenizer.getMaxKeyCount());
            addEntries(result, entries, tokenizer);
            tokenizer.release();
            sortEntries(result, comparator);
        }

        return result;
    }

    private void addEntries(List pairs, List entries, Tokenizer tokenizer) {
        for (Object entry : entries) {
            for (String key : (Collection<String>) tokenizer.getSearchKeys(entry)) {
                pairs.add(new Pair(key, entry));
            }
        }
    }

    private void sortEntries(List pairs, Comparator comparator) {
        Collections.sort(pairs, comparator);
    }

    /**
     * Example: words "go" and "ma" keep only entries that have a key starting "go" and a key
     * starting "ma". The emptiness check also keeps the binary searches from reading element 0 of
     * an empty index.
     */
    public Collection search(SearchQuery query) {
        Collection result;

        if (query.words.isEmpty() || entries.isEmpty()) {
            result = Collections.emptyList();
        } else {
            result = searchWord((String) query.words.get(0));
            for (int i = 1, size = query.words.size(); i < size; i++) {
                // The first word's result is a new HashSet, so retainAll narrows it in place and
                // later words can only shrink it.
                result.retainAll(searchWord((String) query.words.get(i)));
            }
        }

        return result;
    }

    /**
     * The lower bound can land on a key without the prefix; the upper bound then ends just below
     * it, giving collectEntries an empty range.
     */
    private Collection searchWord(String queryWord) {
        int lowerBoundIndex = findLowerBound(queryWord);
        if (lowerBoundIndex == -1) {
            return Collections.emptyList();
        }

        int upperBoundIndex = findUpperBound(queryWord);

        return collectEntries(lowerBoundIndex, upperBoundIndex);
    }

    /**
     * Returns the first index whose key is not less than query, or -1 when every key is smaller;
     * off the left end, 0 is returned only if key 0 has the prefix. Example: keys apple, azure
     * with "az" end at from 1, to 0, giving 1; with "b" they end at from 2, equal to size, giving
     * -1.
     */
    private int binarySearchLower(final String query, int from, int to) {
        if (from > to) {
            if (to == -1) {
                return ((Pair) entries.get(0)).key.startsWith(query) ? 0 : -1;
            }
            if (from == entries.size()) {
                return -1;
            }
            return from;
        } else {
            int mid = (from + to) / 2;
            return query.compareTo(((Pair) entries.get(mid)).key) <= 0
                    ? binarySearchLower(query, from, mid - 1)
                    : binarySearchLower(query, mid + 1, to);
        }
    }

    private int findLowerBound(String query) {
        return binarySearchLower(query, 0, entries.size() - 1);
    }

    /**
     * Moves right past any key with the prefix and otherwise steers by comparison, ending at the
     * last key with the prefix, or at the last key below query when none has it. Example: apple,
     * azure with "az" reach from 2, to 1 and return 1; apple, banana with "az" return 0, one below
     * lower bound 1.
     */
    private int binarySearchUpper(String query, int from, int to) {
        if (from > to) {
            if (from == entries.size()) {
                if (((Pair) entries.get(to)).key.startsWith(query)) {
                    return to;
                } else {
                    return -1;
                }
            } else {
                return to;
            }
        } else {
            int mid = (from + to) / 2;
            String key = ((Pair) entries.get(mid)).key;
            if (key.startsWith(query)) {
                return binarySearchUpper(query, mid + 1, to);
            }
            return query.compareTo(key) < 0
                    ? binarySearchUpper(query, from, mid - 1)
                    : binarySearchUpper(query, mid + 1, to);
        }
    }

    private int findUpperBound(String query) {
        return binarySearchUpper(query, 0, entries.size() - 1);
    }

    /**
     * The set keeps each entry once even when several of its keys match, such as "note" and
     * "notes" for "not"; an inverted range gives capacity 0 and an empty set.
     */
    private Collection collectEntries(int from, int to) {
        Set set = new HashSet(to - from + 1);
        for (int i = from; i <= to; i++) {
            set.add(((Pair) entries.get(i)).value);
        }
        return set;
    }

    /**
     * Counts key/entry pairs, not distinct entries.
     */
    public int size() {
        return entries.size();
    }

}
