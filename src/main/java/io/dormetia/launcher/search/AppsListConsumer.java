/*
 * RxJava action that gives each emitted value to the search result adapter as its new app list.
 * The value must be a List or the cast throws.
 */
package io.dormetia.launcher.search;

import java.util.List;

final class AppsListConsumer implements rx.functions.Action1 {
    private final SearchResultAdapter adapter;

    private AppsListConsumer(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    public static rx.functions.Action1 of(SearchResultAdapter adapter) {
        return new AppsListConsumer(adapter);
    }

    @Override
    public void call(Object input) {
        adapter.setApps((List) input);
    }
}
