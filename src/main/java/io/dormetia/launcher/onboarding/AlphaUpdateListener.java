/*
 * Drives each frame of a callout's fade or scale animation. Each animated value becomes the
 * callout's shared scale, which multiplies both ring radii and the alpha of the outer paint, the
 * text paints and the drawables, and then the view is redrawn. The inner paint's alpha is left as
 * it is.
 */
package io.dormetia.launcher.onboarding;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final Callout folder;

    AlphaUpdateListener(Callout folder) {
        this.folder = folder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values or this cast throws. At scale 0.5 with radius
        // 100, outerRadius becomes 50.
        folder.scale = (Float) animation.getAnimatedValue();
        folder.calloutView.outerRadius = folder.radius *
                folder.scale;
        folder.calloutView.innerRadius = folder.baseOffset *
                folder.scale;
        // Alphas are truncated to int: a targetAlpha of 200 at scale 0.5 gives 100.
        folder.calloutView.outerPaint.setAlpha((int) (folder.calloutView.targetAlpha *
                folder.scale));
        folder.titlePaint.setAlpha((int) (folder.titleAlpha *
                folder.scale));
        folder.subtitlePaint.setAlpha((int) (folder.subtitleAlpha *
                folder.scale));
        folder.hintPaint.setAlpha((int) (folder.hintAlpha * folder.scale));
        if (folder.calloutView.tintDrawable != null) {
            // The tint copies the outer paint's alpha that was just scaled, instead of scaling
            // again.
            folder.calloutView.tintDrawable.setAlpha(folder.calloutView.outerPaint.getAlpha());
        }
        if (folder.calloutView.iconDrawable != null) {
            folder.calloutView.iconDrawable.setAlpha((int) (255f * folder.scale));
        }
        folder.calloutView.invalidate();
    }
}
