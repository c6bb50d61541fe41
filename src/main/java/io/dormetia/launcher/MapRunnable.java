package io.dormetia.launcher;

import java.util.HashMap;

/**
 * Hands the map, by reference, to Launcher.bindItemMap when run.
 */
class MapRunnable implements Runnable {
    final Launcher launcher;
    final HashMap map;

    MapRunnable(Launcher launcher, HashMap map) {
        this.launcher = launcher;
        this.map = map;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.bindItemMap(this.map);
    }
}
