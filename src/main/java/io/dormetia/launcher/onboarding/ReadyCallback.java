/*
 * Action subscribed to IntroScreen.readyObservable. It forwards each emitted value to
 * ProgressAnimationListener.onReady, together with the progress and buttons animators fixed at
 * creation.
 */
package io.dormetia.launcher.onboarding;

import android.animation.Animator;

/**
 * Responds when Observable signals its ready
 */
final class ReadyCallback implements rx.functions.Action1 {

    private final ProgressAnimationListener listener;
    private final Animator progressAnimator;
    private final Animator buttonsAnimator;

    private ReadyCallback(ProgressAnimationListener listener, Animator progressAnimator, Animator buttonsAnimator) {
        this.listener = listener;
        this.progressAnimator = progressAnimator;
        this.buttonsAnimator = buttonsAnimator;
    }

    public static rx.functions.Action1 create(ProgressAnimationListener listener, Animator progressAnimator, Animator buttonsAnimator) {
        return new ReadyCallback(listener, progressAnimator, buttonsAnimator);
    }

    @Override
    public void call(Object data) {
        // The value is cast to Boolean, so the engines observable must emit Boolean or null; any
        // other type throws ClassCastException here.
        listener.onReady(progressAnimator, buttonsAnimator, (Boolean)data);
    }
}
