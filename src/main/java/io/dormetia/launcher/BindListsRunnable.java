/*
 * Captures four lists, the app list and the added, updated and removed items, and passes all four
 * to the launcher in a single bindLists call when run. The lists are held by reference, so changes
 * made to them before run are seen by the bind.
 */
package io.dormetia.launcher;

import java.util.ArrayList;

final class BindListsRunnable implements Runnable {
    private final Launcher launcher;
    private final ArrayList apps;
    private final ArrayList added;
    private final ArrayList updated;
    private final ArrayList removed;

    /**
     * The parameters map by position to apps, added, updated and removed, so swapping arguments at
     * a call site would bind the wrong list.
     */
    private BindListsRunnable(Launcher launcher, ArrayList arrayList, ArrayList arrayList2, ArrayList arrayList3, ArrayList arrayList4) {
        this.launcher = launcher;
        this.apps = arrayList;
        this.added = arrayList2;
        this.updated = arrayList3;
        this.removed = arrayList4;
    }

    public static Runnable create(Launcher launcher, ArrayList arrayList, ArrayList arrayList2, ArrayList arrayList3, ArrayList arrayList4) {
        return new BindListsRunnable(launcher, arrayList, arrayList2, arrayList3, arrayList4);
    }

    @Override // java.lang.Runnable
    public void run() {
        // The argument order matches create: apps first, then added, updated and removed.
        this.launcher.bindLists(this.apps, this.added, this.updated, this.removed);
    }
}
