package io.dormetia.launcher.search;

import io.dormetia.launcher.search2.SearchEngine;

import java.util.List;

/**
 * Stateless; builds a contact search engine from each incoming list.
 */
final class AppFilterFunction implements b.c.f {
    private static final AppFilterFunction INSTANCE = new AppFilterFunction();

    private AppFilterFunction() {
    }

    public static b.c.f getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object input) {
        return SearchEngine.createContactEngine((List) input);
    }
}
