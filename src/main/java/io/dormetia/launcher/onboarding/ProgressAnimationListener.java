package io.dormetia.launcher.onboarding;

import android.animation.Animator;

import io.dormetia.launcher.analytics.Analytics;

/**
 * Subscribes to the engines observable when the progress fade-in
 * starts and shows the start button once it emits.
 */
class ProgressAnimationListener implements Animator.AnimatorListener {

    final IntroScreen intro;
    final Animator buttonsAnimator;
    final Animator progressAnimator;

    ProgressAnimationListener(IntroScreen intro, Animator progressAnimator, Animator buttonsAnimator) {
        this.intro = intro;
        this.progressAnimator = progressAnimator;
        this.buttonsAnimator = buttonsAnimator;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Attaches only when the progress fade-in starts, so the start button cannot appear before
        // the icon and title have animated in.
        intro.readyObservable.subscribe(ReadyCallback.create(this, progressAnimator, buttonsAnimator));
    }

    void onReady(Animator progressAnimator, Animator buttonsAnimator, Boolean isStartButtonReady){
        // Stop the progress fade-in if it is still running
        if(progressAnimator.isRunning()){
            // Cancelling keeps the fade-in from running against the buttons animator's fade-out of
            // the same progress alpha.
            progressAnimator.cancel();
        }
        buttonsAnimator.start();
        Analytics.trackEvent("Onboarding", "Intro screen: Start Button shown");
        // DisconnectConsumer is attached only after the buttons animation has been started.
        intro.readyObservable.connect(DisconnectConsumer.getInstance());
    }

    @Override
    public void onAnimationEnd(Animator animator) { }

    @Override
    public void onAnimationCancel(Animator animator) { }

    @Override
    public void onAnimationRepeat(Animator animator) { }
}
