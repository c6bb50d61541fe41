package io.dormetia.launcher.search;

import io.dormetia.launcher.search2.SearchEngine;
import io.dormetia.launcher.search2.SearchQuery;

/**
 * The first argument must be a SearchQuery and the second a SearchEngine, or the casts throw.
 */
final class SearchCombineFunction implements rx.functions.Func2 {
    private final ResultHandler owner;

    private SearchCombineFunction(ResultHandler owner) {
        this.owner = owner;
    }

    public static rx.functions.Func2 of(ResultHandler owner) {
        return new SearchCombineFunction(owner);
    }

    @Override
    public Object call(Object a1, Object a2) {
        return owner.filterApps((SearchQuery) a1, (SearchEngine) a2);
    }
}
