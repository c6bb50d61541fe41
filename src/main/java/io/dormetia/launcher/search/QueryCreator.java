package io.dormetia.launcher.search;

import io.dormetia.launcher.search2.SearchQuery;

/**
 * Turns each raw query string into a SearchQuery. A null string yields null, not an empty query.
 */
final class QueryCreator implements b.c.f {

    private static final QueryCreator INSTANCE = new QueryCreator();

    private QueryCreator() { }

    public static b.c.f getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object argument) {
        if (argument == null) {
            return null;
        }

        return new SearchQuery((String) argument);
    }
}
