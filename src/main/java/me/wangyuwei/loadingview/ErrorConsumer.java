package me.wangyuwei.loadingview;

import common.functions.ErrorCallback;

/**
 * Adapts the untyped ErrorCallback to a Throwable handler so subclasses can override onError with
 * a typed argument.
 */
class ErrorConsumer implements ErrorCallback {

    final LoadingView view;

    ErrorConsumer(LoadingView loadingView) {
        view = loadingView;
    }

    @Override
    public void call(Object o) {
        // A null argument passes this cast, but any non-Throwable throws ClassCastException before
        // onError runs.
        onError((Throwable) o);
    }

    // Errors are ignored.
    public void onError(Throwable throwable) {
    }
}
