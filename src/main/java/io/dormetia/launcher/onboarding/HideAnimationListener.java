/*
 * Finishes Callout.hide(): whether its animation ends or is cancelled, it detaches the callout
 * view, drops the animator, clears hiding and notifies the listener.
 */
package io.dormetia.launcher.onboarding;

import android.animation.Animator;

/**
 * Removes the Callout from the Launcher UI after being hidden
 */
class HideAnimationListener extends CalloutAnimatorAdapter {

    final Callout callout;

    HideAnimationListener(Callout callout) {
        this.callout = callout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        callout.onBeforeRemove();
        callout.getContainer().removeView(callout.calloutView);
        callout.animator.removeAllListeners();
        callout.animator = null;
        callout.hiding = false;
        callout.notifyHidden();
        // parentView is cleared last because getContainer was still needed for the removal; the
        // next show() resolves the container again.
        callout.parentView = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        callout.onBeforeRemove();
        callout.getContainer().removeView(callout.calloutView);
        callout.animator.removeAllListeners();
        callout.animator = null;
        callout.hiding = false;
        callout.notifyHidden();
        callout.parentView = null;
    }
}
