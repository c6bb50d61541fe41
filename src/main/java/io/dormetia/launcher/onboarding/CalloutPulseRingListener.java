/*
 * Drives the pulse ring of a Callout. On every frame it writes the animated radius and a fading
 * alpha into the callout's view, and it reads pulseAmplitude, baseOffset and pulseStartAlpha from
 * the Callout itself.
 */
package io.dormetia.launcher.onboarding;

import android.animation.ValueAnimator;
import android.os.Build;

class CalloutPulseRingListener implements ValueAnimator.AnimatorUpdateListener {

    final Callout folder;

    CalloutPulseRingListener(Callout folder) {
        this.folder = folder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Written first because the branch below API 12 derives the fraction from this new radius;
        // the animator must produce Float values, or the cast throws.
        folder.calloutView.pulseRadius = (Float) animation.getAnimatedValue();
        float fraction;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            fraction = animation.getAnimatedFraction();
        } else {
                /*
                 * getAnimatedFraction() needs API 12; estimate the fraction
                 * from the current pulse radius instead.
                 */
            fraction = (folder.pulseAmplitude * 6f) / (folder.calloutView.pulseRadius -
                    folder.baseOffset - folder.pulseAmplitude);
        }
        // The ring fades as it grows: with pulseStartAlpha 20, fraction 0 gives 20, 0.25
        // gives 15 and 1 gives 0.
        folder.calloutView.pulseAlpha = (int) ((1f - fraction) * folder.pulseStartAlpha);
    }
}
