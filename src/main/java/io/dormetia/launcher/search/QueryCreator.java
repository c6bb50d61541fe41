/*
 * Wraps each query string in a SearchQuery and passes null through unchanged, which
 * ResultHandler's filters then treat as an empty query.
 */
package io.dormetia.launcher.search;

import io.dormetia.launcher.search2.SearchQuery;

final class QueryCreator implements rx.functions.Func1 {

    private static final QueryCreator INSTANCE = new QueryCreator();

    private QueryCreator() { }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object argument) {
        if (argument == null) {
            return null;
        }

        return new SearchQuery((String) argument);
    }
}
