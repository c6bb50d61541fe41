/*
 * RxJava action that forwards each emitted query to the controller's onQueryChanged. Values must
 * be Strings or null for the cast to succeed.
 */
package io.dormetia.launcher.search;

final class QueryConsumer implements rx.functions.Action1 {
    private final SearchBarController controller;

    private QueryConsumer(SearchBarController controller) {
        this.controller = controller;
    }

    public static rx.functions.Action1 of(SearchBarController controller) {
        return new QueryConsumer(controller);
    }

    @Override
    public void call(Object query) {
        controller.onQueryChanged((String) query);
    }
}
