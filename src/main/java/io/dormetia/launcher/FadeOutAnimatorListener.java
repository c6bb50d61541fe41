/*
 * Listener for the fade-out side of a state change. Nothing happens when the animation starts; all
 * the cleanup runs when it ends.
 */
package io.dormetia.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * On end, reports the finished transition for two views, hides the reveal view and drops the
 * layers used during the animation.
 */
class FadeOutAnimatorListener extends AnimatorListenerAdapter {
    final Launcher launcher;
    final View fromView;
    final boolean animated;
    final View toView;
    final View revealView;
    final View page;
    final AppsCustomizePagedView appsView;

    FadeOutAnimatorListener(Launcher launcher, View fromView, boolean animated, View toView, View revealView, View page, AppsCustomizePagedView appsView) {
        this.launcher = launcher;
        this.fromView = fromView;
        this.animated = animated;
        this.toView = toView;
        this.revealView = revealView;
        this.page = page;
        this.appsView = appsView;
    }

    /**
     * Overridden as empty, so nothing happens when the animation begins.
     */
    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        // Both views are reported with false as the third argument, where RevealAnimatorListener
        // passes true.
        this.launcher.notifyTransition(this.fromView, this.animated, false);
        this.launcher.notifyTransition(this.toView, this.animated, false);
        this.revealView.setVisibility(View.INVISIBLE);
        // LAYER_TYPE_NONE releases any hardware layer.
        this.revealView.setLayerType(View.LAYER_TYPE_NONE, null);
        // page and appsView may be null; only the launcher, revealView and the two transition
        // views must be non-null.
        if (this.page != null) {
            this.page.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        if (this.appsView != null) {
            this.appsView.setPageBackgroundsVisible(true);
        }
        // Cleared last, so a StartAnimationRunnable still queued for this set skips its work,
        // because its identity check against stateAnimation then fails.
        this.launcher.stateAnimation = null;
    }
}
