package io.dormetia.launcher;

import java.util.ArrayList;

/**
 * Carries four lists to Launcher.bindLists when run. The references are stored as given, so
 * changes made to the lists before run() are seen.
 */
final class BindListsRunnable implements Runnable {
    private final Launcher launcher;
    private final ArrayList lists;
    private final ArrayList list1;
    private final ArrayList list2;
    private final ArrayList list3;

    private BindListsRunnable(Launcher launcher, ArrayList arrayList, ArrayList arrayList2, ArrayList arrayList3, ArrayList arrayList4) {
        this.launcher = launcher;
        this.lists = arrayList;
        this.list1 = arrayList2;
        this.list2 = arrayList3;
        this.list3 = arrayList4;
    }

    public static Runnable create(Launcher launcher, ArrayList arrayList, ArrayList arrayList2, ArrayList arrayList3, ArrayList arrayList4) {
        return new BindListsRunnable(launcher, arrayList, arrayList2, arrayList3, arrayList4);
    }

    @Override // java.lang.Runnable
    public void run() {
        // The argument order matches create: lists first, then list1, list2 and list3.
        this.launcher.bindLists(this.lists, this.list1, this.list2, this.list3);
    }
}
