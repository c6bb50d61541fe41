/*
 * Stateless singleton Func2 whose first argument must be a SearchQuery. It returns the second
 * argument unchanged, or null when that query is null or empty, by delegating to
 * SearchPipeline.resultsForQuery.
 */
package io.dormetia.launcher.search;

import io.dormetia.launcher.search2.SearchQuery;

final class NullSafeCombiner implements rx.functions.Func2 {
    private static final NullSafeCombiner INSTANCE = new NullSafeCombiner();

    private NullSafeCombiner() {
    }

    public static rx.functions.Func2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object query, Object results) {
        return SearchPipeline.resultsForQuery((SearchQuery) query, results);
    }
}
