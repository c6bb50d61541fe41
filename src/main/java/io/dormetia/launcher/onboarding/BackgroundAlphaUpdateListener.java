package io.dormetia.launcher.onboarding;

import android.animation.ValueAnimator;

/**
 * Same as AlphaUpdateListener, but the background paint also fades, from fully opaque at scale 1
 * to transparent at scale 0.
 */
class BackgroundAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final Callout folder;

    BackgroundAlphaUpdateListener(Callout folder) {
        this.folder = folder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        folder.scale = (Float) animation.getAnimatedValue();
        folder.calloutView.radius = folder.radius *
                folder.scale;
        folder.calloutView.offset = folder.baseOffset *
                folder.scale;
        // The background has no stored base alpha, so scale maps directly onto 0 to 255.
        folder.calloutView.backgroundPaint.setAlpha((int) (255f * folder.scale));
        folder.calloutView.fillPaint.setAlpha((int) (folder.calloutView.fillAlpha *
                folder.scale));
        folder.titlePaint.setAlpha((int) (folder.titleAlpha *
                folder.scale));
        folder.subtitlePaint.setAlpha((int) (folder.subtitleAlpha *
                folder.scale));
        folder.hintPaint.setAlpha((int) (folder.hintAlpha * folder.scale));
        if (folder.calloutView.fillDrawable != null) {
            folder.calloutView.fillDrawable.setAlpha(folder.calloutView.fillPaint.getAlpha());
        }
        if (folder.calloutView.iconDrawable != null) {
            folder.calloutView.iconDrawable.setAlpha((int) (255f * folder.scale));
        }
        folder.calloutView.invalidate();
    }
}
