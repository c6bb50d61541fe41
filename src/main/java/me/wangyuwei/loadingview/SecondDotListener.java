/*
 * Relays the second dot's animator frames into LoadingView, which reads secondAnimatedValue on its
 * next onDraw; start() attaches a new listener each time it builds the animators.
 */
package me.wangyuwei.loadingview;

import android.animation.ValueAnimator;

/**
 * Copies each animation frame into view.secondAnimatedValue.
 */
class SecondDotListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Each frame is written to this view; the listener lives as long as its animator, which stop()
     * cancels and drops.
     */
    final LoadingView view;


    SecondDotListener(LoadingView loadingView) {
        view = loadingView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must yield Float values: an Integer value throws ClassCastException, and
        // null throws NullPointerException on unboxing. This only stores the value and requests no
        // redraw.
        view.secondAnimatedValue = (float) animation.getAnimatedValue();
    }
}
