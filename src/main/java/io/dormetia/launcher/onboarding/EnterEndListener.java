/*
 * Ends the enter animation of a PromptController. On end it marks the controller idle and fully
 * shown, starts the pulse and notifies the listener. On cancel it only marks the controller idle.
 */
package io.dormetia.launcher.onboarding;

import android.animation.Animator;

/**
 * Starts the pulse and notifies the listener once the spotlight has fully entered.
 */
class EnterEndListener extends CalloutAnimatorAdapter {

    final PromptController controller;

    EnterEndListener(PromptController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Listeners are cleared first, so no listener on this animator hears it again.
        animation.removeAllListeners();
        // Cleared so the controller no longer holds the finished animator.
        controller.animator = null;
        controller.animValue = 1;
        controller.startPulseAnimation();
        controller.notifyShow();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled enter leaves the pulse stopped.
        animation.removeAllListeners();
        controller.animator = null;
    }
}
