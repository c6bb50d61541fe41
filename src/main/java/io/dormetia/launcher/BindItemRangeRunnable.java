/*
 * Defers one bindItemRange call so that it runs in its turn among the other bind steps posted on
 * the workspace.
 */
package io.dormetia.launcher;

import java.util.ArrayList;

/**
 * Forwards a list, a start and end bound, and a flag to Launcher.bindItemRange when run.
 */
class BindItemRangeRunnable implements Runnable {
    final Launcher launcher;
    /**
     * The list is held by reference, so items added to it after this runnable is created, as on
     * the first run, are seen when it runs.
     */
    final ArrayList list;
    final int start;
    final int end;
    final boolean animate;

    BindItemRangeRunnable(Launcher launcher, ArrayList arrayList, int i, int i2, boolean z) {
        this.launcher = launcher;
        this.list = arrayList;
        this.start = i;
        this.end = i2;
        this.animate = z;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.bindItemRange(this.list, this.start, this.end, this.animate);
    }
}
