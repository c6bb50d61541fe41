package io.dormetia.launcher;

import java.util.ArrayList;

final class ListConsumer implements b.c.b_2 {
    private final Launcher launcher;

    private ListConsumer(Launcher launcher) {
        this.launcher = launcher;
    }

    public static b.c.b_2 create(Launcher launcher) {
        return new ListConsumer(launcher);
    }

    @Override // b.c.b_2
    public void a(Object obj) {
        // The object must be an ArrayList or the cast throws ClassCastException. A null passes the
        // cast unchanged.
        this.launcher.onItemsLoaded((ArrayList) obj);
    }
}
