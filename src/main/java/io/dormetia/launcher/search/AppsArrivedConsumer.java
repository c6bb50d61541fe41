/*
 * Logs an analytics event with the size of each app list as it arrives, before ResultHandler turns
 * that list into a search engine.
 */
package io.dormetia.launcher.search;

import io.dormetia.launcher.analytics.Analytics;

import java.util.Collections;
import java.util.List;

final class AppsArrivedConsumer implements rx.functions.Action1 {

    private static final AppsArrivedConsumer INSTANCE = new AppsArrivedConsumer();

    private AppsArrivedConsumer() { }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object apps) {
        Analytics.trackEventWithParams("Intro-not-start",
                "ResultHandler: apps arrived", Collections.singletonMap("size", ((List) apps).size()));
    }

}
