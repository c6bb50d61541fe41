package io.dormetia.launcher;

import java.util.ArrayList;

final class ListConsumer implements rx.functions.Action1 {
    private final Launcher launcher;

    private ListConsumer(Launcher launcher) {
        this.launcher = launcher;
    }

    public static rx.functions.Action1 create(Launcher launcher) {
        return new ListConsumer(launcher);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        // The object must be an ArrayList or the cast throws ClassCastException. A null passes the
        // cast unchanged.
        this.launcher.onItemsLoaded((ArrayList) obj);
    }
}
