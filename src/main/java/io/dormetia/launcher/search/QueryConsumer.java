package io.dormetia.launcher.search;

/**
 * Forwards each query string to the visibility update.
 */
final class QueryConsumer implements b.c.b_2 {
    private final SearchBarController controller;

    private QueryConsumer(SearchBarController controller) {
        this.controller = controller;
    }

    public static b.c.b_2 of(SearchBarController controller) {
        return new QueryConsumer(controller);
    }

    @Override
    public void a(Object query) {
        controller.onQueryChanged((String) query);
    }
}
