/*
 * Draws a prompt in fixed layers on every onDraw and classifies touches. All its state sits in
 * package fields, which the controller, builder and animation listeners write before calling
 * invalidate. The layers are the outer circle, the pulse ring, the inner circle, the icon or
 * target view, then the texts, each painted over the last.
 */
package io.dormetia.launcher.onboarding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;

/**
 * Renders the spotlight of a {@link PromptController}: the outer circle, the pulse ring, the inner
 * circle, the target view drawn again on top, and the texts.
 */
class PromptOverlay extends View {

    /**
     * Where touches are routed
     */
    TouchCallback touchCallback;

    /**
     * Whether drawing is clipped to the bounds below
     */
    boolean usesDecorView;

    /**
     * Clip rectangle in this view's canvas coordinates, used only when usesDecorView is set.
     */
    float boundsLeft, boundsTop, boundsRight, boundsBottom;

    /**
     * Colours are set by the builder; the animation listeners change only their alpha.
     */
    Paint outerPaint, innerPaint;

    float outerRadius, innerRadius;

    /**
     * The shared centre of all three circles, and the point that touches are measured from.
     */
    float centerX, centerY;

    /**
     * The pulse ring, drawn with innerPaint at ringAlpha
     */
    float ringRadius;
    int ringAlpha;

    /**
     * When iconDrawable is null the target view itself is drawn in its place, so one of the two
     * must be set.
     */
    Drawable iconDrawable;
    float iconX, iconY;
    View targetView;

    /**
     * Whether touches inside the inner circle are consumed rather than passed to the target
     */
    boolean targetClickable;

    /**
     * titleLayout is drawn on every frame and must be set before the first draw; a null
     * descriptionLayout is skipped.
     */
    Layout titleLayout, descriptionLayout;
    float textX, textY, titleSpacing;

    /**
     * The offset of the description text from the title text
     */
    float descriptionY;

    PromptOverlay(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas c) {
        if (usesDecorView) {
            c.clipRect(boundsLeft, boundsTop, boundsRight, boundsBottom);
        }

        // Drawn first, so every later layer paints over it.
        c.drawCircle(centerX, centerY, outerRadius, outerPaint);

        // The ring borrows innerPaint; its own alpha is restored for the inner circle.
        int innerAlpha = innerPaint.getAlpha();
        innerPaint.setAlpha(ringAlpha);
        c.drawCircle(centerX, centerY, ringRadius, innerPaint);
        innerPaint.setAlpha(innerAlpha);

        c.drawCircle(centerX, centerY, innerRadius, innerPaint);

        // Each translate is undone right after its drawing, so the next layer starts from the
        // view's own origin.
        c.translate(iconX, iconY);
        if (iconDrawable != null) {
            iconDrawable.draw(c);
        } else {
            targetView.draw(c);
        }
        c.translate(-iconX, -iconY);

        c.translate(textX, textY);
        titleLayout.draw(c);
        if (descriptionLayout != null) {
            c.translate(0, descriptionY);
            descriptionLayout.draw(c);
            c.translate(0, -descriptionY);
        }
        c.translate(-textX, -textY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Squared distances avoid a square root, and a point exactly on the circle counts as
        // outside: centre (100, 100), radius 50 and a touch at (130, 140) give 900 + 1600 = 2500,
        // which is not less than 2500.
        boolean inside = Math.pow(event.getX() - centerX, 2) + Math.pow(event.getY() - centerY, 2)
                < Math.pow(innerRadius, 2);
        if (touchCallback != null) {
            touchCallback.onTouch(event, inside);
        }
        // Touches inside reach the target below unless it is clickable; all others are consumed.
        return !inside || targetClickable;
    }
}
