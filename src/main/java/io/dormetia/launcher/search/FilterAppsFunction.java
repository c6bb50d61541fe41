/*
 * Adapts ResultHandler.filterApps to a raw Rx Func2 for one owner: each call passes the query and
 * engine on and returns whatever filterApps returns.
 */
package io.dormetia.launcher.search;

import io.dormetia.launcher.search2.SearchEngine;
import io.dormetia.launcher.search2.SearchQuery;

/**
 * The first argument must be a SearchQuery and the second a SearchEngine, or the casts throw.
 */
final class FilterAppsFunction implements rx.functions.Func2 {
    private final ResultHandler owner;

    private FilterAppsFunction(ResultHandler owner) {
        this.owner = owner;
    }

    public static rx.functions.Func2 of(ResultHandler owner) {
        return new FilterAppsFunction(owner);
    }

    @Override
    public Object call(Object query, Object engine) {
        // The order is fixed as query then engine; swapped arguments fail at the first cast.
        return owner.filterApps((SearchQuery) query, (SearchEngine) engine);
    }
}
