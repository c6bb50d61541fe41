package io.dormetia.launcher;

import io.dormetia.launcher.model.BindUnit;

import java.util.ArrayList;

/**
 * Defers the three-argument Launcher.bindItems overload. BindListsWithIndexRunnable uses the
 * four-argument overload, which adds an index.
 */
final class BindListsWithUnitRunnable implements Runnable {
    private final Launcher launcher;
    private final ArrayList list1;
    private final ArrayList list2;
    private final BindUnit unit;

    private BindListsWithUnitRunnable(Launcher launcher, ArrayList arrayList, ArrayList arrayList2, BindUnit bindUnit) {
        this.launcher = launcher;
        this.list1 = arrayList;
        this.list2 = arrayList2;
        this.unit = bindUnit;
    }

    public static Runnable create(Launcher launcher, ArrayList arrayList, ArrayList arrayList2, BindUnit bindUnit) {
        return new BindListsWithUnitRunnable(launcher, arrayList, arrayList2, bindUnit);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.bindItems(this.list1, this.list2, this.unit);
    }
}
