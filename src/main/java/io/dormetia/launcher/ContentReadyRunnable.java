/*
 * Runnable that calls the launcher's onContentReady when executed and holds no other state.
 */
package io.dormetia.launcher;

final class ContentReadyRunnable implements Runnable {
    private final Launcher launcher;

    private ContentReadyRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    public static Runnable create(Launcher launcher) {
        return new ContentReadyRunnable(launcher);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.onContentReady();
    }
}
