package io.dormetia.launcher.onboarding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;

/**
 * This is an internal class to render a tap target.
 */
class PromptCircleView extends View {

    /**
     * Whether the target is clickable
     */
    boolean targetClickable;

    /**
     * Whether touches outside the outer circle are consumed
     */
    boolean outerClickable;

    /**
     * The paint for drawing the inner circle
     */
    Paint innerPaint;

    /**
     * The paint for drawing the outer circle
     */
    Paint outerPaint;

    /**
     * The padding between the primary and secondary text
     */
    float titleSpacing;

    /**
     * The center x position of the target
     */
    float centerX;

    /**
     * The center y position of the target
     */
    float centerY;

    /**
     * The outer radius of the target
     */
    float outerRadius;

    /**
     * The touch bounds of the detail text
     */
    Rect outerBounds;

    /**
     * The inner radius of the target
     */
    float innerRadius;

    /**
     * The radius of the pulsing circle
     */
    float pulseRadius;

    /**
     * The title text layout
     */
    Layout titleLayout;

    /**
     * The x position of the title text
     */
    float textX;

    /**
     * The y position of the title text
     */
    float textY;

    /**
     * The description text layout
     */
    Layout descriptionLayout;

    /**
     * The detail text layout
     */
    Layout cancelLayout;

    /**
     * The x position of the detail text
     */
    int hintX;

    /**
     * The y position of the detail text
     */
    int hintY;

    /**
     * Whether to clip the edges when drawing the Callout
     */
    boolean clipEnabled;

    /**
     * The top clipping point. Only used if {@link #clipEnabled} is true.
     */
    float clipTop;

    /**
     * The right clipping point. Only used if {@link #clipEnabled} is true.
     */
    float clipRight;

    /**
     * The bottom clipping point. Only used if {@link #clipEnabled} is true.
     */
    float clipBottom;

    /**
     * The left clipping point. Only used if {@link #clipEnabled} is true.
     */
    float clipLeft;

    /**
     * The alpha value of the pulsing inner circle
     */
    int pulseAlpha;

    /**
     * The alpha value of the outer circle
     */
    int targetAlpha;

    int hintMargin;

    /**
     * The offset of the description text from the title text
     */
    float descriptionOffset;

    /**
     * The icon drawable
     */
    Drawable iconDrawable;

    /**
     * The drawable drawn behind the detail text
     */
    Drawable tintDrawable;

    /**
     * The left position of the icon
     */
    float iconX;

    /**
     * The top position of the icon
     */
    float iconY;

    /**
     * The listener where touch events are routed
     */
    PromptTouchListener listener;

    /**
     * The target view
     */
    View targetView;

    /**
     * Whether this version of Android supports alpha
     */
    private boolean supportsAlpha;

    /**
     * Create the view
     */
    public PromptCircleView(final Context context) {
        // Renders the prompt circles, icon and texts, and routes touches to listener.
        super(context);

        // The pulsing circle is drawn only when this is true.
        supportsAlpha = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Draw order matters: outer circle, pulse ring, inner circle, icon or target, then texts. Each
     * later layer paints over the earlier ones.
     */
    @Override
    public void onDraw(final Canvas c) {
        // Clip if needed
        if (clipEnabled) {
            //set out boundaries for drawing
            c.clipRect(clipLeft, clipTop, clipRight, clipBottom);
        }

        //draw outer circle
        c.drawCircle(centerX, centerY, outerRadius, outerPaint);

        // Draw the pulsing Circle
        if (supportsAlpha) {
            // The pulse borrows innerPaint with pulseAlpha. The old alpha is restored so the solid
            // inner circle keeps its own alpha.
            int previousAlpha = innerPaint.getAlpha();
            innerPaint.setAlpha(pulseAlpha);
            c.drawCircle(centerX, centerY, pulseRadius, innerPaint);
            innerPaint.setAlpha(previousAlpha);
        }

        //draw inner circle
        c.drawCircle(centerX, centerY, innerRadius, innerPaint);

        // A set icon takes precedence over redrawing the target view itself.
        if (iconDrawable != null) {
            c.translate(iconX, iconY);
            iconDrawable.draw(c);
            // Each translate is undone right after drawing, so later layers use the view's own
            // coordinates.
            c.translate(-iconX, -iconY);
        } else if (targetView != null) {
            c.translate(iconX, iconY);
            targetView.draw(c);
            c.translate(-iconX, -iconY);
        }

        c.translate(textX, textY);
        // titleLayout has no null check and must be set before the first draw.
        titleLayout.draw(c);

        if (descriptionLayout != null) {
            // descriptionOffset is applied relative to the title origin, so the description moves
            // together with the title.
            c.translate(0, descriptionOffset);
            descriptionLayout.draw(c);
            c.translate(0, -descriptionOffset);
        }

        c.translate(-textX, -textY);

        if (cancelLayout != null) {
            // When cancelLayout is set, tintDrawable must also be non-null. It is drawn in view
            // coordinates, behind the detail text.
            tintDrawable.draw(c);
            c.translate(hintX, hintY);
            cancelLayout.draw(c);
            c.translate(-hintX, -hintY);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean handled = false;
        final float eventX = event.getX();
        final float eventY = event.getY();

        // Touches on the detail text win over the circles. This also needs outerBounds to be set.
        if (cancelLayout != null && outerBounds.contains((int) eventX, (int) eventY)) {
            notifyListener(event, true, true);
            handled = true;
        } else if (!(handled = isInside(eventX, eventY, outerRadius))) {
            // Outside the outer circle, the touch is consumed only when outerClickable is set, so
            // it otherwise falls through to the views below.
            handled = outerClickable;
            notifyListener(event, false, false);
        } else {
            handled = isInside(eventX, eventY, innerRadius);
            if (handled) {
                // Inside the inner circle, the event is consumed only when targetClickable is set,
                // so the real target can still get it.
                handled = targetClickable;
                notifyListener(event, true, false);
            } else {
                // The ring between the inner and outer circles always consumes the touch.
                handled = true;
                notifyListener(event, false, false);
            }
        }

        return handled;
    }

    /**
     * Returns true if the (x,y) coordinate is inside the circle of the given radius
     */
    private boolean isInside(final float x, final float y, final float radius) {
        // Squared distances avoid a square root. The comparison is strict, so a point exactly on
        // the edge is outside. For example, center (100,100), radius 10 and point (106,108) give
        // 36 + 64 = 100, which is not less than 100.
        return Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2) < Math.pow(radius, 2);
    }

    /**
     * Notify the listener if available.
     *
     * @param event The touch event that caused the click
     */
    protected void notifyListener(MotionEvent event, boolean target, boolean cancel) {
        if (listener != null) {
            listener.onPromptTouch(event, target, cancel);
        }
    }
}
