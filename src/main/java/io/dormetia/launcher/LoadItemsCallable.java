/*
 * RxJava Func0 adapter that returns the launcher's loadItems result from call, so the load happens
 * only when something invokes it.
 */
package io.dormetia.launcher;

import rx.functions.Func0;

final class LoadItemsCallable implements Func0 {
    private final Launcher launcher;

    private LoadItemsCallable(Launcher launcher) {
        this.launcher = launcher;
    }

    public static Func0 create(Launcher launcher) {
        return new LoadItemsCallable(launcher);
    }

    @Override // rx.functions.Func0
    public Object call() {
        return this.launcher.loadItems();
    }
}
