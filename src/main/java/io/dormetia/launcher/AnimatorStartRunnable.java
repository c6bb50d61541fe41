package io.dormetia.launcher;

import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Captures the set, views, flag and list that Launcher.startStateAnimation needs, so the animation
 * can be started from a posted Runnable.
 */
final class AnimatorStartRunnable implements Runnable {
    private final Launcher launcher;
    private final AnimatorSet set;
    private final View view;
    private final boolean animated;
    private final View view1;
    private final ArrayList list;

    private AnimatorStartRunnable(Launcher launcher, AnimatorSet animatorSet, View view, boolean z, View view2, ArrayList arrayList) {
        this.launcher = launcher;
        this.set = animatorSet;
        this.view = view;
        this.animated = z;
        this.view1 = view2;
        this.list = arrayList;
    }

    public static Runnable create(Launcher launcher, AnimatorSet animatorSet, View view, boolean z, View view2, ArrayList arrayList) {
        return new AnimatorStartRunnable(launcher, animatorSet, view, z, view2, arrayList);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.launcher.startStateAnimation(this.set, this.view, this.animated, this.view1, this.list);
    }
}
