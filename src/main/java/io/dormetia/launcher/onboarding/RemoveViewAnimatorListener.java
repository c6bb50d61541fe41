/*
 * Tears a callout down when its hide animation ends or is cancelled, running the same steps in
 * both cases. It removes the callout view from its container, detaches and clears the animator,
 * clears the hiding flag, sends the hidden notification and drops the parent view reference.
 */
package io.dormetia.launcher.onboarding;

import android.animation.Animator;

class RemoveViewAnimatorListener extends CalloutAnimatorAdapter {

    final Callout folder;

    RemoveViewAnimatorListener(Callout folder) {
        this.folder = folder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // onBeforeRemove runs while the view is still attached to its container.
        folder.onBeforeRemove();
        folder.getContainer().removeView(folder.calloutView);
        folder.animator.removeAllListeners();
        folder.animator = null;
        folder.hiding = false;
        folder.notifyHidden();
        // The parent reference is dropped only after the hidden notification has run.
        folder.parentView = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        folder.onBeforeRemove();
        folder.getContainer().removeView(folder.calloutView);
        folder.animator.removeAllListeners();
        folder.animator = null;
        folder.hiding = false;
        folder.notifyHidden();
        folder.parentView = null;
    }
}
