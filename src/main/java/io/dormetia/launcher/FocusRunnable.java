/*
 * Runnable that moves input focus to the launcher's focusTarget, which must be non-null when it
 * runs.
 */
package io.dormetia.launcher;

class FocusRunnable implements Runnable {
    final Launcher launcher;

    FocusRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.focusTarget.requestFocus();
    }
}
