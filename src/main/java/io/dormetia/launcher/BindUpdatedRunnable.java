/*
 * Holds a list of updated items and, when run, passes it to the launcher's bindUpdatedItems. It
 * follows the same create-then-run pattern as the added and removed runnables.
 */
package io.dormetia.launcher;

import java.util.ArrayList;

final class BindUpdatedRunnable implements Runnable {
    private final Launcher launcher;
    private final ArrayList list;

    private BindUpdatedRunnable(Launcher launcher, ArrayList arrayList) {
        this.launcher = launcher;
        this.list = arrayList;
    }

    public static Runnable create(Launcher launcher, ArrayList arrayList) {
        return new BindUpdatedRunnable(launcher, arrayList);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.bindUpdatedItems(this.list);
    }
}
