package io.dormetia.launcher;

class LongRunnable implements Runnable {
    final Launcher launcher;
    final long time;

    LongRunnable(Launcher launcher, long j) {
        this.launcher = launcher;
        this.time = j;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The time is fixed when this is created, not when it runs.
        this.launcher.workspace.updateTime(this.time);
    }
}
