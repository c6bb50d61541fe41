package io.dormetia.launcher;

/**
 * Defers Launcher.applyFlag with a flag value fixed at creation.
 */
class FlagRunnable implements Runnable {
    final Launcher launcher;
    final boolean flag;

    FlagRunnable(Launcher launcher, boolean z) {
        this.launcher = launcher;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.applyFlag(this.flag);
    }
}
