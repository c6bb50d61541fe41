/*
 * Drives the enter animation of a PromptController. On each frame it scales both circle radii by
 * the animated value, sets every alpha in proportion, and redraws the overlay.
 */
package io.dormetia.launcher.onboarding;

import android.animation.ValueAnimator;

/**
 * Grows the spotlight circles and fades in its paints and texts as the enter animation runs 0 to 1.
 */
class EnterUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final PromptController controller;

    EnterUpdateListener(PromptController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // Keeps the latest value; EnterEndListener sets it to exactly 1 once the enter ends.
        controller.animValue = value;
        PromptOverlay overlay = controller.overlay;
        // With radius 200 at value 0.5 the outer circle is 100, and outerAlpha 244 becomes 122.
        overlay.outerRadius = controller.radius * value;
        overlay.innerRadius = controller.targetRadius * value;
        overlay.outerPaint.setAlpha((int) (controller.outerAlpha * value));
        overlay.innerPaint.setAlpha((int) (controller.innerAlpha * value));
        controller.titlePaint.setAlpha((int) (255 * value));
        controller.descriptionPaint.setAlpha((int) (255 * value));
        if (overlay.iconDrawable != null) {
            // The icon scales from full alpha, whereas the hide makes it follow outerPaint.
            overlay.iconDrawable.setAlpha((int) (255 * value));
        }
        overlay.invalidate();
    }
}
