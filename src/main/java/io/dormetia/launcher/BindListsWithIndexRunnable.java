package io.dormetia.launcher;

import io.dormetia.launcher.model.BindUnit;

import java.util.ArrayList;

/**
 * Same as BindListsWithUnitRunnable, but it also forwards an int. That selects the four-argument
 * bindItems overload.
 */
final class BindListsWithIndexRunnable implements Runnable {
    private final Launcher launcher;
    private final ArrayList list1;
    private final ArrayList list2;
    private final BindUnit unit;
    private final int index;

    private BindListsWithIndexRunnable(Launcher launcher, ArrayList arrayList, ArrayList arrayList2, BindUnit bindUnit, int i) {
        this.launcher = launcher;
        this.list1 = arrayList;
        this.list2 = arrayList2;
        this.unit = bindUnit;
        // The index is copied at creation, so later changes to the caller's variable have no
        // effect.
        this.index = i;
    }

    public static Runnable create(Launcher launcher, ArrayList arrayList, ArrayList arrayList2, BindUnit bindUnit, int i) {
        return new BindListsWithIndexRunnable(launcher, arrayList, arrayList2, bindUnit, i);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.bindItems(this.list1, this.list2, this.unit, this.index);
    }
}
