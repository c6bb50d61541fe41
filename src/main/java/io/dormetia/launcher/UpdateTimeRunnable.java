/*
 * Lets a clock update be posted for later: it carries the Launcher and a timestamp and passes the
 * timestamp to the workspace clock when run.
 */
package io.dormetia.launcher;

class UpdateTimeRunnable implements Runnable {
    final Launcher launcher;
    final long time;

    UpdateTimeRunnable(Launcher launcher, long time) {
        this.launcher = launcher;
        this.time = time;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The time is fixed when this is created, not when it runs.
        this.launcher.workspace.updateTime(this.time);
    }
}
