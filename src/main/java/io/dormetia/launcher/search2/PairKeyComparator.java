/*
 * Raw Comparator that casts both arguments to Pair and orders them by the natural String order of
 * their keys.
 */
package io.dormetia.launcher.search2;

import java.util.Comparator;

class PairKeyComparator implements Comparator {

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareKeys((Pair) lhs, (Pair) rhs);
    }

    public int compareKeys(Pair lhs, Pair rhs) {
        return lhs.key.compareTo(rhs.key);
    }
}
