/*
 * RxJava action that passes each emitted query, cast to String, to the controller's
 * updateCapsMode. This keeps the keyboard's caps mode and row visibility in step with the query.
 */
package io.dormetia.launcher.search;

final class UpdateCapsConsumer implements rx.functions.Action1 {
    private final SearchBarController controller;

    private UpdateCapsConsumer(SearchBarController controller) {
        this.controller = controller;
    }

    public static rx.functions.Action1 of(SearchBarController controller) {
        return new UpdateCapsConsumer(controller);
    }

    @Override
    public void call(Object query) {
        controller.updateCapsMode((String) query);
    }
}
