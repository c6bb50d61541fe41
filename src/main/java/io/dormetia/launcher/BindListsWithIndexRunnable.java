/*
 * Holds items, apps, a bind unit and an index, and when run calls the four-argument bindItems on
 * the launcher. BindListsWithUnitRunnable makes the same call without the index.
 */
package io.dormetia.launcher;

import io.dormetia.launcher.model.BindUnit;

import java.util.ArrayList;

final class BindListsWithIndexRunnable implements Runnable {
    private final Launcher launcher;
    private final ArrayList items;
    private final ArrayList apps;
    private final BindUnit unit;
    /**
     * Fixed at creation, so every run passes the same index.
     */
    private final int index;

    private BindListsWithIndexRunnable(Launcher launcher, ArrayList items, ArrayList apps, BindUnit unit, int index) {
        this.launcher = launcher;
        this.items = items;
        this.apps = apps;
        this.unit = unit;
        this.index = index;
    }

    public static Runnable create(Launcher launcher, ArrayList items, ArrayList apps, BindUnit unit, int index) {
        return new BindListsWithIndexRunnable(launcher, items, apps, unit, index);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.bindItems(this.items, this.apps, this.unit, this.index);
    }
}
