/*
 * Queues a call to the launcher's bindRemovedItems with a list fixed at creation. Each run passes
 * that same list again.
 */
package io.dormetia.launcher;

import java.util.ArrayList;

final class BindRemovedRunnable implements Runnable {
    private final Launcher launcher;
    private final ArrayList list;

    private BindRemovedRunnable(Launcher launcher, ArrayList arrayList) {
        this.launcher = launcher;
        this.list = arrayList;
    }

    public static Runnable create(Launcher launcher, ArrayList arrayList) {
        return new BindRemovedRunnable(launcher, arrayList);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.bindRemovedItems(this.list);
    }
}
