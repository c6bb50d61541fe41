package io.dormetia.launcher.search;

import java.util.List;

/**
 * Stateless, so one shared instance serves every subscription.
 */
final class ClearAppsConsumer implements b.c.b_2 {
    private static final ClearAppsConsumer INSTANCE = new ClearAppsConsumer();

    private ClearAppsConsumer() {
    }

    public static b.c.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object input) {
        ResultHandler.access$600((List) input);
    }
}
