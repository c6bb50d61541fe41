package io.dormetia.launcher;

import android.view.ViewTreeObserver;

/**
 * Posted by FirstDrawListener so the listener is removed outside draw dispatch. There, the holder
 * and the listener are the same object.
 */
final class RemoveDrawListenerRunnable implements Runnable {
    private final FirstDrawListener holder;
    private final ViewTreeObserver.OnDrawListener listener;

    private RemoveDrawListenerRunnable(FirstDrawListener firstDrawListener, ViewTreeObserver.OnDrawListener onDrawListener) {
        this.holder = firstDrawListener;
        this.listener = onDrawListener;
    }

    public static Runnable create(FirstDrawListener firstDrawListener, ViewTreeObserver.OnDrawListener onDrawListener) {
        return new RemoveDrawListenerRunnable(firstDrawListener, onDrawListener);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.holder.removeDrawListener(this.listener);
    }
}
