package io.dormetia.launcher;

import android.view.ViewTreeObserver;

/**
 * Posted by DrawListenerHolder so the listener is removed outside draw dispatch. There, the holder
 * and the listener are the same object.
 */
final class RemoveDrawListenerRunnable implements Runnable {
    private final DrawListenerHolder holder;
    private final ViewTreeObserver.OnDrawListener listener;

    private RemoveDrawListenerRunnable(DrawListenerHolder drawListenerHolder, ViewTreeObserver.OnDrawListener onDrawListener) {
        this.holder = drawListenerHolder;
        this.listener = onDrawListener;
    }

    public static Runnable create(DrawListenerHolder drawListenerHolder, ViewTreeObserver.OnDrawListener onDrawListener) {
        return new RemoveDrawListenerRunnable(drawListenerHolder, onDrawListener);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.holder.removeDrawListener(this.listener);
    }
}
