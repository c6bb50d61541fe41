/*
 * Defers a state animation. It holds an animator set, the source and target views, an animated
 * flag and a list of animators, and when run passes them unchanged and in the same order to the
 * launcher's startStateAnimation.
 */
package io.dormetia.launcher;

import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;

final class AnimatorStartRunnable implements Runnable {
    private final Launcher launcher;
    private final AnimatorSet set;
    private final View fromView;
    private final boolean animated;
    private final View toView;
    private final ArrayList animators;

    private AnimatorStartRunnable(Launcher launcher, AnimatorSet set, View fromView, boolean animated, View toView, ArrayList animators) {
        this.launcher = launcher;
        this.set = set;
        this.fromView = fromView;
        this.animated = animated;
        this.toView = toView;
        this.animators = animators;
    }

    public static Runnable create(Launcher launcher, AnimatorSet set, View fromView, boolean animated, View toView, ArrayList animators) {
        return new AnimatorStartRunnable(launcher, set, fromView, animated, toView, animators);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Nothing is built or started here; all the work happens in startStateAnimation, and this
        // class only carries the arguments until it runs.
        this.launcher.startStateAnimation(this.set, this.fromView, this.animated, this.toView, this.animators);
    }
}
