package io.dormetia.launcher;

import java.util.ArrayList;

/**
 * Forwards a list, a start and end bound, and a flag to Launcher.bindItemRange when run.
 */
class ArgsRunnable implements Runnable {
    final Launcher launcher;
    final ArrayList list;
    final int start;
    final int end;
    final boolean flag;

    ArgsRunnable(Launcher launcher, ArrayList arrayList, int i, int i2, boolean z) {
        this.launcher = launcher;
        this.list = arrayList;
        this.start = i;
        this.end = i2;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.bindItemRange(this.list, this.start, this.end, this.flag);
    }
}
