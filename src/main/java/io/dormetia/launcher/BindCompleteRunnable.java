/*
 * Runnable that calls the launcher's onBindComplete when executed and holds no other state.
 */
package io.dormetia.launcher;

final class BindCompleteRunnable implements Runnable {
    private final Launcher launcher;

    private BindCompleteRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    public static Runnable create(Launcher launcher) {
        return new BindCompleteRunnable(launcher);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.onBindComplete();
    }
}
