package io.dormetia.launcher.onboarding;

import io.dormetia.launcher.analytics.Analytics;

/**
 * Tracks analytics when the engines are ready.
 */
final class EnginesReadyConsumer implements b.c.b_2 {

    /**
     * Holds no state, so one shared instance serves every subscription.
     */
    private static final EnginesReadyConsumer instance = new EnginesReadyConsumer();

    private EnginesReadyConsumer(){}

    public static b.c.b_2 getInstance(){
        return instance;
    }

    /**
     * Only logs; the emitted value is ignored.
     */
    @Override
    public void a(Object data) {
        Analytics.trackEvent("Intro-not-start", "Intro screen: engines ready arrived");
    }
}
