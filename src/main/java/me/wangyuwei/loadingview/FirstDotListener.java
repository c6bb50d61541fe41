/*
 * Relays the first dot's animator frames into LoadingView, whose next onDraw reads them; start()
 * creates a new listener each time.
 */
package me.wangyuwei.loadingview;

import android.animation.ValueAnimator;

/**
 * Copies each animation frame into view.firstAnimatedValue.
 */
class FirstDotListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Each frame is written to this view.
     */
    final LoadingView view;


    FirstDotListener(LoadingView loadingView) {
        view = loadingView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Same rule as the other listener: only Float animated values unbox here, and no redraw is
        // requested.
        view.firstAnimatedValue = (float) animation.getAnimatedValue();
    }
}
