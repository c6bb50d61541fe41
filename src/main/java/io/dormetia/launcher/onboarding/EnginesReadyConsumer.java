/*
 * Stateless action shared as a single instance. IntroScreen attaches it with doOnNext, so it
 * records one analytics event per engines emission and ignores the emitted value.
 */
package io.dormetia.launcher.onboarding;

import io.dormetia.launcher.analytics.Analytics;

/**
 * Tracks analytics when the engines are ready.
 */
final class EnginesReadyConsumer implements rx.functions.Action1 {

    private static final EnginesReadyConsumer instance = new EnginesReadyConsumer();

    private EnginesReadyConsumer(){}

    public static rx.functions.Action1 getInstance(){
        return instance;
    }

    @Override
    public void call(Object data) {
        Analytics.trackEvent("Intro-not-start", "Intro screen: engines ready arrived");
    }
}
