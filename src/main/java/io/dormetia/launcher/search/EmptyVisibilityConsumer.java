/*
 * Forwards each both-empty flag from the result pipelines to its ResultHandler, which shows or
 * hides the empty-result label.
 */
package io.dormetia.launcher.search;

final class EmptyVisibilityConsumer implements rx.functions.Action1 {

    private final ResultHandler resultHandler;

    private EmptyVisibilityConsumer(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public static rx.functions.Action1 of(ResultHandler resultHandler) {
        return new EmptyVisibilityConsumer(resultHandler);
    }

    @Override
    public void call(Object empty) {
        resultHandler.updateEmptyVisibility((Boolean) empty);
    }

}
