/*
 * Thin static factories over the platform animation classes, used by the home screen to build its
 * drawer open and close animations; they keep no state and each call returns a new, unstarted
 * animator.
 */
package io.dormetia.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

public final class AnimatorUtils {
    private AnimatorUtils() {
    }

    public static AnimatorSet createAnimatorSet() {
        return new AnimatorSet();
    }

    public static ObjectAnimator ofFloat(View target, String property, float... values) {
        // The property is resolved by name on the target when the animator runs, so the string
        // must match a setter such as setAlpha for "alpha".
        return ObjectAnimator.ofFloat(target, property, values);
    }

    /**
     * Needs API 21; callers check the version first.
     */
    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
