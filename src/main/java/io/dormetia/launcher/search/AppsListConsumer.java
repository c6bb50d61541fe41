package io.dormetia.launcher.search;

import java.util.List;

/**
 * Passes each emitted list to the adapter; non-list values throw ClassCastException.
 */
final class AppsListConsumer implements b.c.b_2 {
    private final SearchResultAdapter adapter;

    private AppsListConsumer(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    public static b.c.b_2 of(SearchResultAdapter adapter) {
        return new AppsListConsumer(adapter);
    }

    @Override
    public void a(Object input) {
        adapter.setApps((List) input);
    }
}
