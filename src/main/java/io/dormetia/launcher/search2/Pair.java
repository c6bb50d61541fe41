/*
 * Immutable pairing of a String key with any value. PairKeyComparator orders pairs by the key.
 */
package io.dormetia.launcher.search2;

@SuppressWarnings("WeakerAccess, SameParameterValue, BooleanMethodIsAlwaysInverted")
class Pair {

    public final String key;
    public final Object value;

    public Pair(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
