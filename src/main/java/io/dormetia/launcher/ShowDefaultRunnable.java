/*
 * Runnable that asks the launcher to show its default state, passing true, false and a null
 * callback.
 */
package io.dormetia.launcher;

class ShowDefaultRunnable implements Runnable {
    final Launcher launcher;

    ShowDefaultRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.showDefaultState(true, false, null);
    }
}
