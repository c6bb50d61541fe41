/*
 * Runnable that advances one view to its next item. AutoAdvanceHandler posts one of these for each
 * widget view that implements Advanceable.
 */
package io.dormetia.launcher;

import android.view.View;
import android.widget.Advanceable;

final class AdvanceViewRunnable implements Runnable {
    private final View view;

    private AdvanceViewRunnable(View view) {
        this.view = view;
    }

    public static Runnable create(View view) {
        return new AdvanceViewRunnable(view);
    }

    @Override // java.lang.Runnable
    public void run() {
        ((Advanceable) this.view).advance();
    }
}
