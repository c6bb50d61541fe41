/*
 * Deferred call to the launcher's three-argument bindItems with the items, apps and bind unit
 * captured at creation. The lists are held by reference, so changes made to them before run are
 * seen by the bind.
 */
package io.dormetia.launcher;

import io.dormetia.launcher.model.BindUnit;

import java.util.ArrayList;

final class BindListsWithUnitRunnable implements Runnable {
    private final Launcher launcher;
    private final ArrayList items;
    private final ArrayList apps;
    private final BindUnit unit;

    private BindListsWithUnitRunnable(Launcher launcher, ArrayList items, ArrayList apps, BindUnit unit) {
        this.launcher = launcher;
        this.items = items;
        this.apps = apps;
        this.unit = unit;
    }

    public static Runnable create(Launcher launcher, ArrayList items, ArrayList apps, BindUnit unit) {
        return new BindListsWithUnitRunnable(launcher, items, apps, unit);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.bindItems(this.items, this.apps, this.unit);
    }
}
