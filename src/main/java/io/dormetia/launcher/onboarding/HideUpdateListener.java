/*
 * Per-frame update for Callout.hide(). It maps the animator's value, which falls from 1 to 0, onto
 * growth of both circles and a fade of every paint and drawable, then redraws.
 */
package io.dormetia.launcher.onboarding;

import android.animation.ValueAnimator;

/**
 * Updates various rendering attributes of <code>Callout</code> as
 * animation sequence continues
 */
class HideUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final Callout callout;

    HideUpdateListener(Callout callout) {
        this.callout = callout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // scale rises from 1 to 1.25 as the value falls. At value 0.5 it is 1.125, so a 500 px
        // outer radius draws at 562.5.
        callout.scale = 1 + (1f - value) / 4f;
        callout.calloutView.outerRadius = callout.radius * callout.scale;
        callout.calloutView.innerRadius = callout.baseOffset * callout.scale;
        callout.calloutView.innerPaint.setAlpha((int) (value * 255));
        // The outer paint and text alphas fade from their stored targets rather than from 255;
        // targetAlpha 200 at value 0.5 gives 100.
        callout.calloutView.outerPaint.setAlpha((int) (callout.calloutView.targetAlpha * value));
        callout.titlePaint.setAlpha((int) (callout.titleAlpha * value));
        callout.subtitlePaint.setAlpha((int) (callout.subtitleAlpha * value));
        callout.hintPaint.setAlpha((int) (callout.hintAlpha * value));
        if (callout.calloutView.iconDrawable != null)
            callout.calloutView.iconDrawable.setAlpha(callout.calloutView.outerPaint.getAlpha());
        if (callout.calloutView.tintDrawable != null)
            callout.calloutView.tintDrawable.setAlpha((int) (255 * value));
        callout.calloutView.invalidate();
    }
}
