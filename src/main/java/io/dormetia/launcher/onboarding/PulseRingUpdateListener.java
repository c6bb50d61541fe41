/*
 * Writes the pulse ring's radius and a fading alpha into the overlay on each frame, then redraws;
 * the animated value must be a Float.
 */
package io.dormetia.launcher.onboarding;

import android.animation.ValueAnimator;

/**
 * Grows the pulse ring and fades it out as it grows.
 */
class PulseRingUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final PromptController controller;

    PulseRingUpdateListener(PromptController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        controller.overlay.ringRadius = (float) animation.getAnimatedValue();
        // Alpha falls from innerAlpha to 0 across the run: innerAlpha 255 at fraction 0.4 gives
        // 153.
        controller.overlay.ringAlpha = (int) ((1f - animation.getAnimatedFraction()) * controller.innerAlpha);
        controller.overlay.invalidate();
    }
}
