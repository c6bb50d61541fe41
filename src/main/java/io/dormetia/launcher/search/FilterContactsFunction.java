/*
 * Adapts ResultHandler.filterContactsFromIterator to a raw Rx Func2. It fixes one owner and one
 * Iterator at construction and passes both along with each query and engine.
 */
package io.dormetia.launcher.search;

import io.dormetia.launcher.search2.SearchEngine;
import io.dormetia.launcher.search2.SearchQuery;

import java.util.Iterator;

/**
 * The same iterator is handed to every call; the first argument must be a SearchQuery and the
 * second a SearchEngine.
 */
final class FilterContactsFunction implements rx.functions.Func2 {
    private final ResultHandler owner;
    /**
     * Kept for the function's whole life, so if one call advances the iterator, the next call
     * continues from where it stopped.
     */
    private final Iterator iterator;

    private FilterContactsFunction(ResultHandler owner, Iterator iterator) {
        this.owner = owner;
        this.iterator = iterator;
    }

    public static rx.functions.Func2 of(ResultHandler owner, Iterator iterator) {
        return new FilterContactsFunction(owner, iterator);
    }

    @Override
    public Object call(Object query, Object engine) {
        return owner.filterContactsFromIterator(iterator, (SearchQuery) query, (SearchEngine) engine);
    }
}
