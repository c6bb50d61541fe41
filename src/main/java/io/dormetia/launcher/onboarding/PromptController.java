package io.dormetia.launcher.onboarding;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

/**
 * Manages drawing a tap target on an activity.
 */
/*package*/ class PromptController extends CalloutDelegate {

    /**
     * The bounds of the target inside the target view
     */
    Rect targetBounds;

    /**
     * The overlay view
     */
    PromptOverlay overlay;

    View target;

    String title;
    String description;
    float maxWidth;

    float radius;
    float pulseAmplitude;
    float textGap;
    float targetRadius;
    float padding;

    private final float topInset;

    int outerAlpha;
    int innerAlpha;

    float animValue;

    TextPaint titlePaint;
    TextPaint descriptionPaint;

    /**
     * The container view for the activity
     */
    ViewGroup container;
    ViewGroup boundsView;

    /**
     * Whether to dismiss the tap target if the outer area is clicked
     */
    boolean dismissOnOuterTouch;

    /**
     * Whether to dismiss the tap target if the target area is clicked
     */
    boolean dismissOnTargetTouch;

    /**
     * The animator for enter/exit transitions and pulsing
     */
    ValueAnimator animator;

    /**
     * The secondary pulse animator
     */
    ValueAnimator pulseAnimator;

    /**
     * The interpolator for animations
     */
    Interpolator interpolator;

    int durationScale;

    /**
     * The reference to the activity
     */
    private Activity activity;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private boolean targetOnRight;
    private boolean targetOnBottom;

    float fadeOffset;

    /**
     * Whether it is currently dismissing
     */
    boolean dismissing;

    private boolean usesDecorView;

    /**
     * Create the PromptController.
     *
     * @param activity The activity that hosts the tap target
     */
    PromptController(final Activity activity) {
        // Touches on the overlay reach handleTouch through the callback. Global layouts reach
        // updateTargetPosition through the observer.
        this.activity = activity;

        this.overlay = new PromptOverlay(activity);
        this.overlay.touchCallback = ControllerTouchCallback.forController(this);

        this.topInset = 0;

        layoutListener = new LayoutObserver(this);
    }

    /**
     * Handle a touch event forwarded from the overlay.
     *
     * @param event the motion event passed to onTouchEvent.
     * @param targetTapped whether the touch lies inside the inner circle around the target.
     */
    void handleTouch(MotionEvent event, boolean targetTapped) {
        // Touches are ignored once a hide or dismiss is under way, so neither animation is
        // restarted.
        if (!dismissing) {
            // The touch is forwarded before dismissal is decided, so listeners see it even when it
            // closes the prompt.
            forwardTouch(event, targetTapped);

            if (targetTapped) {
                if(dismissOnTargetTouch) {
                    hide();
                }
            } else {
                if (dismissOnOuterTouch) {
                    dismiss();
                }
            }
        }
    }

    /**
     * Obtain a reference to the outer containing group. If an activity has a drawer,
     * we cannot simply grab a reference because we need to bring it to front.
     *
     * @return the ViewGroup containing the decor on the activity
     */
    final ViewGroup getContainer() {
        // The container is computed once and cached. usesDecorView is only set here, so this must
        // run before updateBounds.
        if (container == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            ViewGroup content = decor.findViewById(android.R.id.content);
            ViewGroup activityRoot = (ViewGroup) content.getChildAt(0);

            String drawerLayoutClass = "android.support.v4.widget.DrawerLayout";
            // An exact class-name match avoids a compile-time dependency on the support library.
            // Subclasses of DrawerLayout do not match and use the decor view.
            if (activityRoot.getClass().getName().equals(drawerLayoutClass)) {
                // If drawer is used, we have to bring content to the front
                // Otherwise, let tap target be one of the decor views
                container = activityRoot;
                usesDecorView = false;
            } else {
                container = decor;
                usesDecorView = true;
            }

            overlay.usesDecorView = usesDecorView;
        }
        return container;
    }

    /**
     * Show the prompt and start animating it.
     */
    public void show() {
        final ViewGroup container = getContainer();

        String drawerLayoutClass = "android.support.v4.widget.DrawerLayout";
        // Index 1 places the overlay directly after the drawer layout's first child, not at the
        // end.
        if (container.getClass().getName().equals(drawerLayoutClass)) {
            // container is drawer layout, bring to front
            container.addView(overlay, 1);
        } else {
            // otherwise append to the container
            container.addView(overlay);
        }

        // The overlay must be attached first, because its window location is read in
        // updateTargetPosition.
        registerLayoutListener();

        updateTargetPosition();

        startEnterAnimation();
    }

    private void registerLayoutListener() {
        final ViewGroup container = getContainer();
        final ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * The pre-API 16 name is the deprecated spelling of the same removal.
     */
    final void unregisterLayoutListener() {
        final ViewGroup container = getContainer();
        final ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
            } else {
                viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
            }
        }
    }

    /**
     * Start a hide animation.
     */
    @Override
    public void hide() {
        // Only the first call has an effect. dismiss checks the same flag, so hide and dismiss
        // exclude each other.
        if (!dismissing) {
            this.dismissing = true;

            if (animator != null) {
                // Listeners are removed before cancel, because cancel also fires onAnimationEnd.
                // Otherwise the old end listener would run.
                animator.removeAllListeners();
                animator.cancel();
                animator = null;
            }

            // This runs from 1 to 0 over 225 ms. It differs from dismiss only in the listeners
            // attached.
            animator = ValueAnimator.ofFloat(1.0f, 0.0f);
            animator.setDuration(225);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ControllerHideUpdateListener(this));
            animator.addListener(new HideEndListener(this));
            animator.start();
        }
    }

    /**
     * Cleanly dismiss the tap target, regardless of what part of the animation it is on.
     */
    public void dismiss() {
        if (!dismissing) {
            this.dismissing = true;

            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
                animator = null;
            }

            animator = ValueAnimator.ofFloat(1.0f, 0.0f);
            animator.setDuration(225);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new DismissUpdateListener(this));
            animator.addListener(new DismissEndListener(this));
            animator.start();
        }
    }

    private void startEnterAnimation() {
        // Everything starts invisible with zero radii, so the first frame before the animator
        // ticks shows nothing.
        descriptionPaint.setAlpha(0);
        titlePaint.setAlpha(0);
        overlay.outerPaint.setAlpha(0);
        overlay.innerPaint.setAlpha(0);
        overlay.innerRadius = 0;
        overlay.outerRadius = 0;

        if (overlay.iconDrawable != null) {
            overlay.iconDrawable.setAlpha(0);
        }

        animValue = 0;

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(interpolator);
        // The enter animation runs from 0 to 1 over 500 ms.
        animator.setDuration(500);
        animator.setStartDelay(0);
        animator.addUpdateListener(new EnterUpdateListener(this));
        animator.addListener(new EnterEndListener(this));
        animator.start();
    }

    /**
     * Start the pulse animation.
     */
    final void startPulseAnimation() {
        if (animator != null) {
            // Only update listeners are removed, so the cancelled animator's other listeners still
            // receive cancel and end.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }

        // Rises to pulseAmplitude and back to 0 every 1000 ms, after a 225 ms delay, and repeats
        // until cancelled.
        animator = ValueAnimator.ofFloat(0, pulseAmplitude, 0);
        animator.setInterpolator(interpolator);
        animator.setDuration(1000);
        animator.setStartDelay(225);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new PulseUpdateListener(this));
        animator.start();

        if (pulseAnimator != null) {
            pulseAnimator.removeAllUpdateListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        float start = pulseAmplitude + targetRadius;
        // The ring grows from pulseAmplitude + targetRadius to seven times pulseAmplitude +
        // targetRadius. For example, amplitude 10 and radius 20 give 30 to 90. This animator is
        // built here but not started.
        float end = start + (pulseAmplitude * 6);
        pulseAnimator = ValueAnimator.ofFloat(start, end);
        pulseAnimator.setInterpolator(interpolator);
        pulseAnimator.setDuration(500);
        pulseAnimator.addUpdateListener(new PulseRingUpdateListener(this));
    }

    final void updateTargetPosition() {
        // The bounds must be refreshed before the text layout, which reads them.
        updateBounds();

        // location of the overlay in the window
        final int[] controllerOffset = new int[2];
        overlay.getLocationInWindow(controllerOffset);

        // location of the target in the window
        final int[] targetOffset = new int[2];
        target.getLocationInWindow(targetOffset);

        // target and targetBounds must be non-null. The bounds are an inset inside the target
        // view.
        targetOffset[0] += targetBounds.left;
        targetOffset[1] += targetBounds.top;

        // The center is in overlay coordinates. For example, a target at window (200,300), bounds
        // at (10,10) of size 40×40, and the overlay at (0,50) give (230,280).
        float x = overlay.centerX = targetOffset[0] - controllerOffset[0] + (targetBounds.width() / 2);
        float y = overlay.centerY = targetOffset[1] - controllerOffset[1] + (targetBounds.height() / 2);

        // Whether the target lies in the lower half of the container
        targetOnBottom = y > getContainer().getHeight() / 2;

        // Whether the target lies in the right half of the container
        targetOnRight = x > getContainer().getWidth() / 2;

        layoutTexts();
    }

    private void layoutTexts() {
        final float titleWidth = titlePaint.measureText(title);
        final float descriptionWidth = description == null
                ? 0
                : descriptionPaint.measureText(description);

        // The width available for text never drops below 80 px, even when the padding exceeds the
        // container.
        final float minWidth = 80;
        final float maxWidthActual;
        if (overlay.usesDecorView) {
            maxWidthActual = overlay.boundsRight - overlay.boundsLeft;
        } else {
            maxWidthActual = getContainer().getWidth();
        }
        // Example: a width of 1080 and padding 40 give 1000 px for text.
        final float totalWidth = Math.max(minWidth, maxWidthActual - (padding * 2));
        final float textWidth = Math.min(maxWidth, Math.max(titleWidth, descriptionWidth));

        float layoutWidth;
        // Text wider than the available space fills it from the left. Narrower text hugs the side
        // of the screen the target is on.
        if (textWidth > totalWidth) {
            layoutWidth = totalWidth;
            final float insetLeft = overlay.usesDecorView ? overlay.boundsLeft : 0;
            overlay.textX = insetLeft + padding;
        } else {
            layoutWidth = Math.min(Math.max(titleWidth, descriptionWidth), maxWidth);
            if (targetOnRight) {
                final float insetRight = overlay.usesDecorView ? overlay.boundsRight : getContainer().getRight();
                overlay.textX = insetRight - padding - layoutWidth;
            } else {
                final float insetLeft = overlay.usesDecorView ? overlay.boundsLeft : 0;
                overlay.textX = insetLeft + padding;
            }
        }

        // Set up the title text
        overlay.titleLayout = new StaticLayout(title, titlePaint, (int) layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        overlay.textY = overlay.centerY;
        // Text goes above a target in the lower half and below a target in the upper half.
        if (targetOnBottom) {
            overlay.textY = overlay.textY - targetRadius - textGap - overlay.titleLayout.getHeight();
        } else {
            overlay.textY = overlay.textY + (targetRadius + textGap);
        }

        // Set up the description text
        final boolean hasDescription = description != null;
        if (hasDescription) {
            overlay.descriptionLayout = new StaticLayout(description, descriptionPaint, (int) layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            if (targetOnBottom) {
                // Above the target, the title moves up again, leaving room for the description
                // under it.
                overlay.textY = overlay.textY - overlay.titleSpacing - overlay.descriptionLayout.getHeight();
            }
            // The description offset is measured from the top of the title.
            overlay.descriptionY = overlay.titleLayout.getHeight() + overlay.titleSpacing;
        } else {
            overlay.descriptionLayout = null;
        }

        computeRadius();
        updateIconOrigin();
    }

    private void computeRadius() {
        final float width = overlay.boundsRight - overlay.boundsLeft;
        final float height = overlay.boundsBottom - overlay.boundsTop;
        // The diagonal of the bounds. A circle with this radius centered anywhere inside covers
        // the whole area. For example, 1080×1920 gives about 2203.
        radius = (float) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
    }


    private void updateIconOrigin() {
        // overlay.targetView must be non-null. The target is drawn again at its place in the
        // overlay's coordinates.
        final int[] overlayOffset = new int[2];
        overlay.getLocationInWindow(overlayOffset);
        final int[] targetOffset = new int[2];
        overlay.targetView.getLocationInWindow(targetOffset);
        overlay.iconX = targetOffset[0] - overlayOffset[0];
        overlay.iconY = targetOffset[1] - overlayOffset[1];
    }

    private void updateBounds() {
        if (boundsView != null) {
            // A bounds view takes precedence over the decor and screen size.
            overlay.usesDecorView = true;
            overlay.boundsTop = boundsView.getTop();
            overlay.boundsLeft = boundsView.getLeft();
            overlay.boundsBottom = boundsView.getBottom();
            overlay.boundsRight = boundsView.getRight();

            if (usesDecorView) {
                overlay.boundsTop += topInset;
                overlay.boundsBottom += topInset;
            }
        } else if (usesDecorView) {
            overlay.usesDecorView = true;
            overlay.boundsTop = topInset;
            overlay.boundsLeft = 0;
            // Without a bounds view, the full display size in pixels serves as the bounds.
            overlay.boundsBottom = activity.getResources().getDisplayMetrics().heightPixels - topInset;
            overlay.boundsRight = activity.getResources().getDisplayMetrics().widthPixels;
        } else {
            // We cannot access the decor, for example if this is used in a drawer layout.
            overlay.usesDecorView = false;
        }
    }
}
