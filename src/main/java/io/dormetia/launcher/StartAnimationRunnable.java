package io.dormetia.launcher;

import android.animation.AnimatorSet;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

class StartAnimationRunnable implements Runnable {
    final Launcher launcher;
    final AnimatorSet set;
    final View view;
    final boolean animated;
    final View view1;
    final View view2;
    final float alpha;
    final ArrayList list;

    StartAnimationRunnable(Launcher launcher, AnimatorSet animatorSet, View view, boolean z, View view2, View view3, float alpha, ArrayList list) {
        this.launcher = launcher;
        this.set = animatorSet;
        this.view = view;
        this.animated = z;
        this.view1 = view2;
        this.view2 = view3;
        this.alpha = alpha;
        this.list = list;
    }

    @Override // java.lang.Runnable
    public void run() {
        // attached stays true below API 19, so layers are built there without an attachment check.
        boolean attached = true;
        // Skip if another animation has replaced this one in the meantime.
        if (this.launcher.stateAnimation == this.set) {
            this.launcher.notifyTransition(this.view, this.animated, false);
            this.launcher.notifyTransition(this.view1, this.animated, false);
            // view2 receives its starting alpha just before the animation begins.
            this.view2.setAlpha(this.alpha);
            if (DeviceCompat.shouldBuildLayers()) {
                for (int i = 0; i < this.list.size(); i++) {
                    View view = (View) this.list.get(i);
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
