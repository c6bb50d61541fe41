/*
 * Snaps the workspace to a page and then runs a callback after a fixed delay.
 */
package io.dormetia.launcher;

class PageDelayRunnable implements Runnable {
    final Launcher launcher;
    final int page;
    final Runnable callback;

    PageDelayRunnable(Launcher launcher, int i, Runnable runnable) {
        this.launcher = launcher;
        this.page = i;
        this.callback = runnable;
    }

    @Override // java.lang.Runnable
    public void run() {
        // When workspace is null, nothing runs, not even the callback.
        if (this.launcher.workspace != null) {
            this.launcher.workspace.snapToPage(this.page);
            // The callback runs SNAP_DELAY ms after the snap is requested.
            this.launcher.workspace.postDelayed(this.callback, Launcher.SNAP_DELAY);
        }
    }
}
