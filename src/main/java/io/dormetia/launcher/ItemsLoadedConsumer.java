/*
 * Carries the background app load over to the main thread: the home screen subscribes this action
 * to the load observable, and each emitted value is passed on to onItemsLoaded.
 */
package io.dormetia.launcher;

import java.util.ArrayList;

final class ItemsLoadedConsumer implements rx.functions.Action1 {
    private final Launcher launcher;

    private ItemsLoadedConsumer(Launcher launcher) {
        this.launcher = launcher;
    }

    public static rx.functions.Action1 create(Launcher launcher) {
        return new ItemsLoadedConsumer(launcher);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        // The object must be an ArrayList or the cast throws ClassCastException. A null passes the
        // cast unchanged.
        this.launcher.onItemsLoaded((ArrayList) obj);
    }
}
