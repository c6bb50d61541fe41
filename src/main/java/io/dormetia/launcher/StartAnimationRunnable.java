package io.dormetia.launcher;

import android.animation.AnimatorSet;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

class StartAnimationRunnable implements Runnable {
    final Launcher launcher;
    final AnimatorSet set;
    final View fromView;
    final boolean animated;
    final View toView;
    final View revealView;
    final float alpha;
    final ArrayList layerViews;

    StartAnimationRunnable(Launcher launcher, AnimatorSet set, View fromView, boolean animated, View toView, View revealView, float alpha, ArrayList layerViews) {
        this.launcher = launcher;
        this.set = set;
        this.fromView = fromView;
        this.animated = animated;
        this.toView = toView;
        this.revealView = revealView;
        this.alpha = alpha;
        this.layerViews = layerViews;
    }

    @Override // java.lang.Runnable
    public void run() {
        // attached stays true below API 19, so layers are built there without an attachment check.
        boolean attached = true;
        // Skip if another animation has replaced this one in the meantime.
        if (this.launcher.stateAnimation == this.set) {
            this.launcher.notifyTransition(this.fromView, this.animated, false);
            this.launcher.notifyTransition(this.toView, this.animated, false);
            // The reveal view receives its starting alpha just before the animation begins.
            this.revealView.setAlpha(this.alpha);
            if (DeviceCompat.shouldBuildLayers()) {
                for (int i = 0; i < this.layerViews.size(); i++) {
                    View view = (View) this.layerViews.get(i);
                    if (view != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // On API 19 and above, attached is set for every view, so a value never
                            // carries over from the previous one.
                            attached = view.isAttachedToWindow();
                        }
                        if (attached) {
                            view.buildLayer();
                        }
                    }
                }
            }
            // isDestroyed exists only from API 17. On older versions the animation always starts.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !this.launcher.isDestroyed()) {
                this.launcher.stateAnimation.start();
            }
        }
    }
}
