/*
 * Finishes a callout's show animation. On end it detaches the animator's listeners, clears the
 * callout's animator, fixes scale at 1 and starts the pulse. On cancel it does the same but starts
 * no pulse.
 */
package io.dormetia.launcher.onboarding;

import android.animation.Animator;

class ResetAnimatorListener extends CalloutAnimatorAdapter {

    final Callout folder;

    ResetAnimatorListener(Callout folder) {
        this.folder = folder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animation.removeAllListeners();
        folder.animator = null;
        folder.scale = 1f;
        // The pulse starts only after scale has been reset to 1.
        folder.startPulse();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animation.removeAllListeners();
        folder.scale = 1f;
        folder.animator = null;
    }
}
