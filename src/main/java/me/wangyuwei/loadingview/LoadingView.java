/*
 * Two ValueAnimators, created and started together by start(), run in opposite directions between
 * 0 and 1, and their listeners copy each frame into the view's two position fields. onDraw turns
 * those fractions into circle centres across the view's width and, while the animators exist, asks
 * for another frame, so drawing is driven by onDraw rather than by the listeners. stop() cancels
 * and drops both animators, which also ends that redraw loop.
 */
package me.wangyuwei.loadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading animation: a pink and a yellow dot that swap places back and forth. start() starts it,
 * stop() stops it.
 */
public class LoadingView extends View {

    /**
     * The positions of the two dots, 0 at the left end and 1 at the right end, written by
     * FirstDotListener and SecondDotListener.
     */
    float firstAnimatedValue;
    /**
     * Starts at 1 so that, before start(), the two dots sit at opposite ends instead of on top of
     * each other.
     */
    float secondAnimatedValue = 1f;

    private final Paint firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator firstAnimator;
    private ValueAnimator secondAnimator;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstPaint.setColor(ContextCompat.getColor(context, ColorIds.loading_pink));
        secondPaint.setColor(ContextCompat.getColor(context, ColorIds.loading_yellow));
    }

    /**
     * Starts the animation.
     */
    public void start() {
        // Cancels any running pair first, so a second start() never leaves old animators writing
        // the fields.
        stop();
        firstAnimator = createAnimator(0f, 1f);
        firstAnimator.addUpdateListener(new FirstDotListener(this));
        secondAnimator = createAnimator(1f, 0f);
        secondAnimator.addUpdateListener(new SecondDotListener(this));
        firstAnimator.start();
        secondAnimator.start();
        // Draws the first frame; from then on onDraw keeps requesting frames itself.
        invalidate();
    }

    /**
     * Stops the animation.
     */
    public void stop() {
        // Both animators are always set and cleared together, so checking the first one covers
        // both.
        if (firstAnimator != null) {
            firstAnimator.cancel();
            secondAnimator.cancel();
            firstAnimator = null;
            secondAnimator = null;
        }
    }

    /**
     * Each animator runs from 'from' to 'to' in 600 ms, then back, forever; started in the same
     * frame, the two values mirror each other and sum to about 1.
     */
    private static ValueAnimator createAnimator(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(600);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius fits two diameters across the width and one across the height; centres run
        // from radius to width minus radius. With a 200x60 view: radius min(50, 30) = 30, span
        // 140, so a value of 0.5 puts the centre at x 100.
        float radius = Math.min(getWidth() / 4f, getHeight() / 2f);
        float span = getWidth() - 2 * radius;
        float y = getHeight() / 2f;
        canvas.drawCircle(radius + firstAnimatedValue * span, y, radius, firstPaint);
        canvas.drawCircle(radius + secondAnimatedValue * span, y, radius, secondPaint);
        // The value listeners only store the values, so the next frame is asked for here.
        if (firstAnimator != null) {
            // After stop() the animator is null, so no further frames are requested and the dots
            // stay where they last were.
            postInvalidateOnAnimation();
        }
    }
}
