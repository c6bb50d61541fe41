package io.dormetia.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class RevealAnimatorListener extends AnimatorListenerAdapter {
    final Launcher launcher;
    final View fromView;
    final boolean animated;
    final View toView;
    final Runnable callback;
    final View revealView;
    final View page;
    final AppsCustomizePagedView appsView;

    RevealAnimatorListener(Launcher launcher, View fromView, boolean animated, View toView, Runnable callback, View revealView, View page, AppsCustomizePagedView appsView) {
        this.launcher = launcher;
        this.fromView = fromView;
        this.animated = animated;
        this.toView = toView;
        this.callback = callback;
        this.revealView = revealView;
        this.page = page;
        this.appsView = appsView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Order: fromView is removed from layout and both transitions are reported before the
        // callback, and stateAnimation is cleared last.
        this.fromView.setVisibility(View.GONE);
        this.launcher.notifyTransition(this.fromView, this.animated, true);
        this.launcher.notifyTransition(this.toView, this.animated, true);
        if (this.callback != null) {
            this.callback.run();
        }
        this.revealView.setLayerType(View.LAYER_TYPE_NONE, null);
        if (this.page != null) {
            this.page.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        if (this.appsView != null) {
            this.appsView.setPageBackgroundsVisible(true);
        }
        // When appsView is null, no children are made visible and the current page is not
        // changed.
        int childCount = this.appsView != null ? this.appsView.getChildCount() : 0;
        for (int i = 0; i < childCount; i++) {
            this.appsView.getChildAt(i).setVisibility(View.VISIBLE);
        }
        // Returns the page to zero translation and full opacity.
        if (this.page != null) {
            this.page.setTranslationX(0.0f);
            this.page.setTranslationY(0.0f);
            this.page.setAlpha(1.0f);
        }
        if (this.appsView != null) {
            // Settles on the page the drawer was heading to.
            this.appsView.setCurrentPage(this.appsView.getNextPage());
        }
        this.launcher.transitionController.onTransitionComplete();
        this.launcher.stateAnimation = null;
    }
}
