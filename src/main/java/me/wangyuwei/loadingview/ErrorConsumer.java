package me.wangyuwei.loadingview;

import rx.functions.Action1;

/**
 * Adapts the untyped Action1 to a Throwable handler so subclasses can override onError with
 * a typed argument.
 */
class ErrorConsumer implements Action1 {

    final LoadingView view;

    ErrorConsumer(LoadingView loadingView) {
        view = loadingView;
    }

    @Override
    public void call(Object error) {
        // A null argument passes this cast, but any non-Throwable throws ClassCastException before
        // onError runs.
        onError((Throwable) error);
    }

    // Errors are ignored.
    public void onError(Throwable throwable) {
    }
}
