package io.dormetia.launcher.search;

import io.dormetia.launcher.analytics.Analytics;

import java.util.Collections;
import java.util.List;

/**
 * Only logs how many apps arrived. It expects a List and leaves the stream unchanged.
 */
final class AppsArrivedConsumer implements b.c.b_2 {

    private static final AppsArrivedConsumer INSTANCE = new AppsArrivedConsumer();

    private AppsArrivedConsumer() { }

    public static b.c.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object apps) {
        Analytics.trackEventWithParams("Intro-not-start",
                "ResultHandler: apps arrived", Collections.singletonMap("size", ((List) apps).size()));
    }

}
