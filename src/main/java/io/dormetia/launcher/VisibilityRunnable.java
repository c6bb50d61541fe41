/*
 * Deferred call to the launcher's applyVisibility with a flag and a runnable fixed at creation.
 * The runnable is handed over, not run here, so applyVisibility decides when or whether it runs.
 */
package io.dormetia.launcher;

final class VisibilityRunnable implements Runnable {
    private final Launcher launcher;
    private final boolean visible;
    private final Runnable runnable;

    private VisibilityRunnable(Launcher launcher, boolean z, Runnable runnable) {
        this.launcher = launcher;
        this.visible = z;
        this.runnable = runnable;
    }

    public static Runnable create(Launcher launcher, boolean z, Runnable runnable) {
        return new VisibilityRunnable(launcher, z, runnable);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.applyVisibility(this.visible, this.runnable);
    }
}
