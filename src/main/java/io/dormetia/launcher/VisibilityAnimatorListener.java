package io.dormetia.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    final Launcher launcher;
    final boolean visible;
    final View view;

    VisibilityAnimatorListener(Launcher launcher, boolean z, View view) {
        this.launcher = launcher;
        this.visible = z;
        this.view = view;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        // For a hide transition, the view is set INVISIBLE (4) while animating and VISIBLE (0) at
        // the end. When visible is true, nothing changes.
        if (!this.visible) {
            this.view.setVisibility(4);
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        if (!this.visible) {
            this.view.setVisibility(0);
        }
    }
}
