/*
 * Runnable that calls the launcher's onDeferredStart when executed and holds no other state.
 */
package io.dormetia.launcher;

final class DeferredStartRunnable implements Runnable {
    private final Launcher launcher;

    private DeferredStartRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    public static Runnable create(Launcher launcher) {
        return new DeferredStartRunnable(launcher);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.onDeferredStart();
    }
}
