/*
 * Runnable that calls the launcher's onLayoutReady when executed and holds no other state.
 */
package io.dormetia.launcher;

final class LayoutReadyRunnable implements Runnable {
    private final Launcher launcher;

    private LayoutReadyRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    public static Runnable create(Launcher launcher) {
        return new LayoutReadyRunnable(launcher);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.onLayoutReady();
    }
}
