package io.dormetia.launcher.search;

import java.util.List;

/**
 * Builds an apps engine from each incoming list.
 */
final class SearchListFunction implements b.c.f {
    private final ResultHandler owner;

    private SearchListFunction(ResultHandler owner) {
        this.owner = owner;
    }

    public static b.c.f of(ResultHandler owner) {
        return new SearchListFunction(owner);
    }

    @Override
    public Object a(Object input) {
        return owner.createAppsEngine((List) input);
    }
}
