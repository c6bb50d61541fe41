/*
 * Runs the home screen's deferred start once, after the workspace is first drawn: the first onDraw
 * schedules afterDrawRunnable and posts this listener's own removal, and later draws do nothing.
 */
package io.dormetia.launcher;

import android.view.ViewTreeObserver;

class FirstDrawListener implements ViewTreeObserver.OnDrawListener {
    final Launcher launcher;
    private boolean drawn;

    FirstDrawListener(Launcher launcher) {
        this.launcher = launcher;
        this.drawn = false;
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public void onDraw() {
        // Only the first draw schedules the follow-up work and unregisters this listener.
        if (!this.drawn) {
            // The flag is set first, so draws that arrive before the posted removal runs do not
            // schedule the work again.
            this.drawn = true;
            // Follow-up work starts 500 ms after the first draw.
            this.launcher.workspace.postDelayed(this.launcher.afterDrawRunnable, 500L);
            // Removal is posted rather than done inside onDraw, because ViewTreeObserver does not
            // allow removing a draw listener during draw dispatch.
            this.launcher.workspace.post(RemoveDrawListenerRunnable.create(this, this));
        }
    }

    /**
     * Called by the posted removal with this listener.
     */
    void removeDrawListener(ViewTreeObserver.OnDrawListener onDrawListener) {
        // The workspace or its observer may be gone by the time the posted removal runs.
        if (this.launcher.workspace != null && this.launcher.workspace.getViewTreeObserver() != null) {
            this.launcher.workspace.getViewTreeObserver().removeOnDrawListener(onDrawListener);
        }
    }
}
