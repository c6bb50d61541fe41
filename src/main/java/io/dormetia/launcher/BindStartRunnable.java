/*
 * Runnable whose only job is to call the launcher's onBindStart. It pairs with
 * BindCompleteRunnable.
 */
package io.dormetia.launcher;

final class BindStartRunnable implements Runnable {
    private final Launcher launcher;

    private BindStartRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    public static Runnable create(Launcher launcher) {
        return new BindStartRunnable(launcher);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.onBindStart();
    }
}
