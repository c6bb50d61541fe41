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
        // For a hide transition, the view is set INVISIBLE while animating and VISIBLE at
        // the end. When visible is true, nothing changes.
        if (!this.visible) {
            this.view.setVisibility(View.INVISIBLE);
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        if (!this.visible) {
            this.view.setVisibility(View.VISIBLE);
        }
    }
}
