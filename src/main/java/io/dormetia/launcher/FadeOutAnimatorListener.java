package io.dormetia.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * On end, reports the finished transition for two views, hides view2 and drops the layers used
 * during the animation.
 */
class FadeOutAnimatorListener extends AnimatorListenerAdapter {
    final Launcher launcher;
    final View view;
    final boolean animated;
    final View view1;
    final View view2;
    final View view3;
    final AppsCustomizePagedView appsView;

    FadeOutAnimatorListener(Launcher launcher, View view, boolean z, View view2, View view3, View view4, AppsCustomizePagedView appsCustomizePagedView) {
        this.launcher = launcher;
        this.view = view;
        this.animated = z;
        this.view1 = view2;
        this.view2 = view3;
        this.view3 = view4;
        this.appsView = appsCustomizePagedView;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        this.launcher.notifyTransition(this.view, this.animated, false);
        this.launcher.notifyTransition(this.view1, this.animated, false);
        this.view2.setVisibility(View.INVISIBLE);
        // LAYER_TYPE_NONE releases any hardware layer.
        this.view2.setLayerType(View.LAYER_TYPE_NONE, null);
        if (this.view3 != null) {
            this.view3.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        if (this.appsView != null) {
            this.appsView.setPageBackgroundsVisible(true);
        }
        // Clearing stateAnimation marks that no state animation is running. StartAnimationRunnable
        // compares against this field.
        this.launcher.stateAnimation = null;
    }
}
