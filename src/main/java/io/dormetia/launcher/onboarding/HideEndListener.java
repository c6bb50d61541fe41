/*
 * Ends the hide of a PromptController. End and cancel share one routine, which detaches the layout
 * listener, takes the overlay out of the container, clears the animator and the dismissing flag,
 * and then notifies.
 */
package io.dormetia.launcher.onboarding;

import android.animation.Animator;

/**
 * Removes the spotlight once its exit animation stops, however it stops, then notifies the
 * listener.
 */
class HideEndListener extends CalloutAnimatorAdapter {

    final PromptController controller;

    HideEndListener(PromptController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        remove(animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        remove(animation);
    }

    private void remove(Animator animation) {
        // Removed first, so the end that follows a cancel does not run this again.
        animation.removeAllListeners();
        controller.unregisterLayoutListener();
        controller.getContainer().removeView(controller.overlay);
        controller.animator = null;
        controller.dismissing = false;
        // Notification comes last, after the overlay is out of the container and the controller
        // state is reset.
        controller.notifyHidden();
    }
}
