/*
 * Drives the hide animation of a PromptController. On each frame it writes both radii and every
 * alpha into the controller's PromptOverlay and text paints, then redraws.
 */
package io.dormetia.launcher.onboarding;

import android.animation.ValueAnimator;

/**
 * The spotlight twin of HideUpdateListener: as the value runs 1 to 0, the circles grow by up to
 * 25% while everything fades.
 */
class ControllerHideUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final PromptController controller;

    ControllerHideUpdateListener(PromptController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // The scale grows as the value falls: value 1 gives 1, 0.5 gives 1.125, and 0 gives 1.25.
        float scale = 1 + (1f - value) / 4f;
        PromptOverlay overlay = controller.overlay;
        overlay.outerRadius = controller.radius * scale;
        overlay.innerRadius = controller.targetRadius * scale;
        overlay.outerPaint.setAlpha((int) (controller.outerAlpha * value));
        overlay.innerPaint.setAlpha((int) (controller.innerAlpha * value));
        controller.titlePaint.setAlpha((int) (255 * value));
        controller.descriptionPaint.setAlpha((int) (255 * value));
        if (overlay.iconDrawable != null) {
            // The icon copies the outer paint's alpha instead of scaling from 255: with outerAlpha
            // 244 at value 0.5, both are 122.
            overlay.iconDrawable.setAlpha(overlay.outerPaint.getAlpha());
        }
        overlay.invalidate();
    }
}
