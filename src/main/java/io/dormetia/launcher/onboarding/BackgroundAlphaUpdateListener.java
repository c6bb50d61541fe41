/*
 * Works like the plain alpha listener on every frame, but also fades the inner paint in step with
 * the scale. The animated Float becomes the callout's shared scale, which sets both radii and
 * every paint and drawable alpha before the view is invalidated.
 */
package io.dormetia.launcher.onboarding;

import android.animation.ValueAnimator;

class BackgroundAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final Callout folder;

    BackgroundAlphaUpdateListener(Callout folder) {
        this.folder = folder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        folder.scale = (Float) animation.getAnimatedValue();
        folder.calloutView.outerRadius = folder.radius *
                folder.scale;
        folder.calloutView.innerRadius = folder.baseOffset *
                folder.scale;
        // At scale 0.4 the inner paint gets alpha (int)(255 × 0.4) = 102.
        folder.calloutView.innerPaint.setAlpha((int) (255f * folder.scale));
        folder.calloutView.outerPaint.setAlpha((int) (folder.calloutView.targetAlpha *
                folder.scale));
        folder.titlePaint.setAlpha((int) (folder.titleAlpha *
                folder.scale));
        folder.subtitlePaint.setAlpha((int) (folder.subtitleAlpha *
                folder.scale));
        folder.hintPaint.setAlpha((int) (folder.hintAlpha * folder.scale));
        if (folder.calloutView.tintDrawable != null) {
            folder.calloutView.tintDrawable.setAlpha(folder.calloutView.outerPaint.getAlpha());
        }
        if (folder.calloutView.iconDrawable != null) {
            folder.calloutView.iconDrawable.setAlpha((int) (255f * folder.scale));
        }
        // Invalidation comes last so the redraw sees every field updated above.
        folder.calloutView.invalidate();
    }
}
