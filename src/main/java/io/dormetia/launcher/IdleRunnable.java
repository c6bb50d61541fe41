/*
 * Runnable that calls the launcher's onIdle when executed and holds no other state.
 */
package io.dormetia.launcher;

final class IdleRunnable implements Runnable {
    private final Launcher launcher;

    private IdleRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    public static Runnable create(Launcher launcher) {
        return new IdleRunnable(launcher);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.onIdle();
    }
}
