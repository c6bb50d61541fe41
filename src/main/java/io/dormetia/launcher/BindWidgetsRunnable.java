/*
 * Defers bindWidgets so the saved widgets are bound in order with the other posted bind steps; the
 * map is not copied, so the Launcher then keeps this very map as its widget table.
 */
package io.dormetia.launcher;

import java.util.HashMap;

/**
 * Hands the map, by reference, to Launcher.bindWidgets when run.
 */
class BindWidgetsRunnable implements Runnable {
    final Launcher launcher;
    final HashMap map;

    BindWidgetsRunnable(Launcher launcher, HashMap map) {
        this.launcher = launcher;
        this.map = map;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.bindWidgets(this.map);
    }
}
