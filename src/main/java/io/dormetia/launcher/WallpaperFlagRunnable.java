/*
 * Captures the Launcher and a covered flag so that the call can be queued as a Runnable and run
 * later with that same flag.
 */
package io.dormetia.launcher;

/**
 * Defers Launcher.applyWallpaperFlag with a value fixed at creation.
 */
class WallpaperFlagRunnable implements Runnable {
    final Launcher launcher;
    final boolean covered;

    WallpaperFlagRunnable(Launcher launcher, boolean covered) {
        this.launcher = launcher;
        this.covered = covered;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.applyWallpaperFlag(this.covered);
    }
}
