package io.dormetia.launcher.search;

import io.dormetia.launcher.search2.SearchQuery;

/**
 * Stateless combiner: the first argument must be a SearchQuery or null, and the result is null for
 * a missing or empty query.
 */
final class NullSafeCombiner implements b.c.g {
    private static final NullSafeCombiner INSTANCE = new NullSafeCombiner();

    private NullSafeCombiner() {
    }

    public static b.c.g getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object query, Object results) {
        return SearchPipeline.access$100((SearchQuery) query, results);
    }
}
