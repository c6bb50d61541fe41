package io.dormetia.launcher;

/**
 * Defers Launcher.applyWallpaperFlag with a value fixed at creation.
 */
class WallpaperFlagRunnable implements Runnable {
    final Launcher launcher;
    final boolean covered;

    WallpaperFlagRunnable(Launcher launcher, boolean z) {
        this.launcher = launcher;
        this.covered = z;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.applyWallpaperFlag(this.covered);
    }
}
