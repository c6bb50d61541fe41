/*
 * When an animation ends, hides one view and, only when visible is false, shows a second view.
 */
package io.dormetia.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimatorListener extends AnimatorListenerAdapter {
    final Launcher launcher;
    final View view;
    final boolean visible;
    final View view1;

    HideAnimatorListener(Launcher launcher, View view, boolean z, View view2) {
        this.launcher = launcher;
        this.view = view;
        this.visible = z;
        this.view1 = view2;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.view.setVisibility(View.INVISIBLE);
        // When visible is true, view1 keeps whatever visibility it already had.
        if (!this.visible) {
            this.view1.setVisibility(View.VISIBLE);
        }
    }

}
