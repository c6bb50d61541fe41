/*
 * Listens on the AnimatorSet that fades in the intro buttons and makes the start button visible on
 * its first frame. When the set ends, the listener removes itself from that same set, so starting
 * the set again no longer calls it. Cancel and repeat do nothing.
 */
package io.dormetia.launcher.onboarding;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * Shows the start button when the buttons fade-in starts, and detaches itself once it ends.
 */
class ButtonsFadeListener implements Animator.AnimatorListener {

    final IntroScreen intro;
    final View startBtn;
    final AnimatorSet buttonsAnimator;

    ButtonsFadeListener(IntroScreen intro, View startBtn, AnimatorSet buttonsAnimator) {
        this.intro = intro;
        this.startBtn = startBtn;
        this.buttonsAnimator = buttonsAnimator;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // The button stays hidden, and so cannot be tapped, until the engines are ready.
        startBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Removal goes through the set given at construction, which must be the set this listener
        // was added to.
        buttonsAnimator.removeListener(this);
    }

    @Override
    public void onAnimationCancel(Animator animator) { }

    @Override
    public void onAnimationRepeat(Animator animator) { }
}
