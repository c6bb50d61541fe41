package io.dormetia.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class RevealAnimatorListener extends AnimatorListenerAdapter {
    final Launcher launcher;
    final View view;
    final boolean animated;
    final View view1;
    final Runnable callback;
    final View view2;
    final View view3;
    final AppsCustomizePagedView appsView;

    RevealAnimatorListener(Launcher launcher, View view, boolean z, View view2, Runnable runnable, View view3, View view4, AppsCustomizePagedView appsCustomizePagedView) {
        this.launcher = launcher;
        this.view = view;
        this.animated = z;
        this.view1 = view2;
        this.callback = runnable;
        this.view2 = view3;
        this.view3 = view4;
        this.appsView = appsCustomizePagedView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Order: view is removed from layout and both transitions are reported before the
        // callback, and stateAnimation is cleared last.
        this.view.setVisibility(View.GONE);
        this.launcher.notifyTransition(this.view, this.animated, true);
        this.launcher.notifyTransition(this.view1, this.animated, true);
        if (this.callback != null) {
            this.callback.run();
        }
        this.view2.setLayerType(View.LAYER_TYPE_NONE, null);
        if (this.view3 != null) {
            this.view3.setLayerType(View.LAYER_TYPE_NONE, null);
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
        // Returns view3 to zero translation and full opacity.
        if (this.view3 != null) {
            this.view3.setTranslationX(0.0f);
            this.view3.setTranslationY(0.0f);
            this.view3.setAlpha(1.0f);
        }
        if (this.appsView != null) {
            // Settles on the page the drawer was heading to.
            this.appsView.setCurrentPage(this.appsView.getNextPage());
        }
        this.launcher.transitionController.onTransitionComplete();
        this.launcher.stateAnimation = null;
    }
}
