/*
 * Pulses a callout's inner ring by adding the animated value to its base offset. It tracks the
 * direction of travel between frames and starts the callout's pulseAnimator once each time rising
 * values begin to fall.
 */
package io.dormetia.launcher.onboarding;

import android.animation.ValueAnimator;

class BounceUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final Callout folder;

    boolean bouncingUp = true;

    BounceUpdateListener(Callout folder) {
        this.folder = folder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        boolean up = false;
        // The comparison is against the previous frame's value kept in pulseExtra. An equal value
        // keeps the current direction.
        if (value < folder.pulseExtra && bouncingUp) {
            up = false;
        } else if (value > folder.pulseExtra && !bouncingUp) {
            up = true;
        } else {
            up = bouncingUp;
        }
        // Only a switch from rising to falling starts the animator. For frames 4, 6, 5 the switch
        // happens at 5 and the animator starts once.
        if (up != bouncingUp && !up) {
            folder.pulseAnimator.start();
        }
        bouncingUp = up;
        folder.pulseExtra = value;
        // With baseOffset 40 and value 6, innerRadius becomes 46.
        folder.calloutView.innerRadius = folder.baseOffset +
                folder.pulseExtra;
        folder.calloutView.invalidate();
    }
}
