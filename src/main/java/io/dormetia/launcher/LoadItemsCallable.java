package io.dormetia.launcher;

import b.c.e;

/**
 * Wraps Launcher.loadItems so its result can be returned from call().
 */
final class LoadItemsCallable implements e {
    private final Launcher launcher;

    private LoadItemsCallable(Launcher launcher) {
        this.launcher = launcher;
    }

    public static e create(Launcher launcher) {
        return new LoadItemsCallable(launcher);
    }

    @Override // b.c.e
    public Object call() {
        return this.launcher.loadItems();
    }
}
