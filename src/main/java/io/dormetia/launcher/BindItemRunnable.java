/*
 * Captures a launcher and one item, and binds that item when run; used as the step that follows a
 * page snap.
 */
package io.dormetia.launcher;

/**
 * Defers Launcher.bindItem for one item captured at creation.
 */
class BindItemRunnable implements Runnable {
    final Launcher launcher;
    final ItemInfo item;

    BindItemRunnable(Launcher launcher, ItemInfo itemInfo) {
        this.launcher = launcher;
        this.item = itemInfo;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.bindItem(this.item);
    }
}
