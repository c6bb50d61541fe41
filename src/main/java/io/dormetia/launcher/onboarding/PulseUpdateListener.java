/*
 * Drives the inner circle's pulse. The animated value is an extra radius added to targetRadius,
 * and the listener tracks its direction so that it can restart pulseAnimator at each peak.
 */
package io.dormetia.launcher.onboarding;

import android.animation.ValueAnimator;

/**
 * Adds the pulse to the inner circle and starts the ring each time the pulse turns from rising to
 * falling.
 */
class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final PromptController controller;

    boolean rising = true;
    float previous;

    PulseUpdateListener(PromptController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // Equal values keep the direction.
        boolean up = value == previous ? rising : value > previous;
        // A peak is the first frame that stops rising after a rise: values 3, 5, 4 start the ring
        // at 4, and the first frame, compared with 0, keeps rising true.
        if (rising && !up) {
            controller.pulseAnimator.start();
        }
        rising = up;
        previous = value;
        // With targetRadius 100 and value 5, the inner circle is 105.
        controller.overlay.innerRadius = controller.targetRadius + value;
        controller.overlay.invalidate();
    }
}
