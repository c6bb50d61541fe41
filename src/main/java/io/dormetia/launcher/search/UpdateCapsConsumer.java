package io.dormetia.launcher.search;

/**
 * Forwards each query string to the caps-mode update.
 */
final class UpdateCapsConsumer implements b.c.b_2 {
    private final SearchBarController controller;

    private UpdateCapsConsumer(SearchBarController controller) {
        this.controller = controller;
    }

    public static b.c.b_2 of(SearchBarController controller) {
        return new UpdateCapsConsumer(controller);
    }

    @Override
    public void a(Object query) {
        controller.updateCapsMode((String) query);
    }
}
