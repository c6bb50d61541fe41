/*
 * Wraps one call to the launcher's bindAddedItems with a list captured at creation, so the bind
 * can be queued and run later.
 */
package io.dormetia.launcher;

import java.util.ArrayList;

final class BindAddedRunnable implements Runnable {
    private final Launcher launcher;
    private final ArrayList list;

    private BindAddedRunnable(Launcher launcher, ArrayList arrayList) {
        this.launcher = launcher;
        this.list = arrayList;
    }

    public static Runnable create(Launcher launcher, ArrayList arrayList) {
        return new BindAddedRunnable(launcher, arrayList);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.bindAddedItems(this.list);
    }
}
