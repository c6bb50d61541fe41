/*
 * Draws an onboarding callout: a PromptCircleView laid over the activity, with a circle centered
 * on a target view or point and title, subtitle and key-style hint text placed beside it. show()
 * attaches the view to the container chosen by getContainer, computes geometry with updatePosition
 * and plays an enter animation. hide() and dismiss() play a 225 ms exit whose listeners remove the
 * view and clear the cached container. The field animator holds the current animation, and hide,
 * dismiss and startPulse cancel what it held before replacing it. Touches reach handleTouch, which
 * reports them to the CalloutListener kept by CalloutDelegate and may end the callout.
 */
package io.dormetia.launcher.onboarding;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ViewUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

import io.dormetia.launcher.R;
import io.dormetia.launcher.util.LauncherUtils;

class Callout extends CalloutDelegate {
    private Activity activity;
    PromptCircleView calloutView;
    ValueAnimator animator;
    ValueAnimator pulseAnimator;
    /**
     * Set when hide() or dismiss() starts its exit animation. While it is set, handleTouch drops
     * touches and further exit calls do nothing; HideAnimationListener clears it when its
     * animation finishes.
     */
    boolean hiding;

    String title, subtitle, hint;
    /**
     * Target alphas for the three text paints. The exit update listener scales them by the
     * animated value, and show() applies them directly when it does not animate.
     */
    int titleAlpha, subtitleAlpha, hintAlpha;
    float maxTextWidth, padding, gap;
    /**
     * radius is the full outer circle radius from computeRadius, and baseOffset is the inner
     * circle radius and the distance the text keeps from the center. scale is rewritten each frame
     * by the exit animation.
     */
    float radius, scale, baseOffset, pulseAmplitude, pulseExtra;
    /**
     * With a target view these are offsets from its center; without one they are the circle center
     * itself, in the callout view's coordinates.
     */
    float targetX, targetY;
    Interpolator interpolator;
    TextPaint titlePaint, subtitlePaint, hintPaint;
    View targetView;
    /**
     * parentView caches the container found by getContainer and is cleared after the view is
     * removed. anchorGroup, when set, limits the clip area to its bounds.
     */
    ViewGroup parentView, anchorGroup;
    /**
     * Read by handleTouch: hideOnTouch hides on a touch inside the hotspot, and dismissable
     * dismisses on a touch outside it.
     */
    boolean dismissable, hideOnTouch;
    int pulseStartAlpha;
    private boolean useDecorView;
    private final float statusBarInset;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean placeAbove;
    private boolean alignRight;

    Callout(Activity activity) {
        this.activity = activity;
        calloutView = new PromptCircleView(activity);
        // Touches on the view come back to handleTouch through this adapter.
        calloutView.listener = CalloutTouchListener.create(this);
        statusBarInset = 0;
        layoutListener = LayoutChangeListener.create(this);
    }

    /**
     * Ignored while hiding. A touch on the hint fires onDismiss; any other touch is forwarded. A
     * touch inside the hotspot, the hint included, then hides only when hideOnTouch is set. Any
     * touch not inside dismisses when dismissable is set.
     */
    void handleTouch(MotionEvent event, boolean inside, boolean hintTouched) {
        // Listeners are notified before hide() or dismiss() runs, so they hear of the touch while
        // the callout is still visible.
        if (!hiding) {
            if (hintTouched) {
                notifyDismiss();
            } else {
                forwardTouch(event, inside);
            }
            if (inside) {
                if (hideOnTouch) {
                    hide();
                }
            } else if (dismissable) {
                dismiss();
            }
        }
    }

    final ViewGroup getContainer() {
        // Resolved once and cached. A DrawerLayout that is the first child of the content view is
        // matched by exact class name, so a subclass of it falls through to the decor view.
        if (parentView == null) {
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            ViewGroup content = root.findViewById(android.R.id.content);
            ViewGroup rootParent = (ViewGroup) content.getChildAt(0);
            if (rootParent.getClass().getName().equals("android.support.v4.widget.DrawerLayout")) {
                parentView = rootParent;
                useDecorView = false;
            } else {
                parentView = root;
                useDecorView = true;
            }
            // Clipping starts on only for the decor view; updateAnchorBounds overrides this flag
            // on every position update.
            calloutView.clipEnabled = useDecorView;
        }
        return parentView;
    }

    public void show() {
        // The container is resolved first because updateAnchorBounds, reached through
        // updatePosition, reads useDecorView, which getContainer sets.
        ViewGroup parent = getContainer();
        if (parent.getClass().getName().equals("android.support.v4.widget.DrawerLayout")) {
            // Index 1 puts the callout right after the drawer's first child, so it draws above
            // that child and below any children that follow.
            parent.addView(calloutView, 1);
        } else {
            parent.addView(calloutView);
        }
        preShow();
        updatePosition();
        // ValueAnimator is not available before Honeycomb, so older versions get the shown state
        // set at once with no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animateIn();
        } else {
            calloutView.outerRadius = radius;
            calloutView.innerRadius = baseOffset;
            calloutView.innerPaint.setAlpha(255);
            calloutView.outerPaint.setAlpha(calloutView.targetAlpha);
            titlePaint.setAlpha(titleAlpha);
            subtitlePaint.setAlpha(subtitleAlpha);
            hintPaint.setAlpha(hintAlpha);
            if (calloutView.tintDrawable != null)
                calloutView.tintDrawable.setAlpha(255);
        }
    }

    private void preShow() {
    }

    final void onBeforeRemove() {
    }

    @Override
    public void hide() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (!hiding) {
                hiding = true;
                // Listeners come off before cancel so the old animation's cancel and end callbacks
                // do not run against the new exit state.
                if (animator != null) {
                    animator.removeAllListeners();
                    animator.cancel();
                    animator = null;
                }
                animator = ValueAnimator.ofFloat(1f, 0f);
                animator.setDuration(225);
                animator.setInterpolator(interpolator);
                // HideUpdateListener grows the circles by up to a quarter while fading, and
                // HideAnimationListener removes the view when the 225 ms run ends or is cancelled.
                animator.addUpdateListener(new HideUpdateListener(this));
                animator.addListener(new HideAnimationListener(this));
                animator.start();
            }
        } else {
            // Without animation support, removal, the hidden callback and clearing the cached
            // container happen at once, and hiding is never set.
            onBeforeRemove();
            getContainer().removeView(calloutView);
            notifyHidden();
            parentView = null;
        }
    }

    /**
     * Same flow as hide(), but AlphaUpdateListener and RemoveViewAnimatorListener drive the exit
     * frames and the removal.
     */
    public void dismiss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (!hiding) {
                hiding = true;
                if (animator != null) {
                    animator.removeAllListeners();
                    animator.cancel();
                    animator = null;
                }
                animator = ValueAnimator.ofFloat(1f, 0f);
                animator.setDuration(225);
                animator.setInterpolator(interpolator);
                animator.addUpdateListener(new AlphaUpdateListener(this));
                animator.addListener(new RemoveViewAnimatorListener(this));
                animator.start();
            }
        } else {
            onBeforeRemove();
            getContainer().removeView(calloutView);
            notifyHidden();
            parentView = null;
        }
    }

    private void animateIn() {
        // Everything starts invisible at zero radius so no frame shows the final state before the
        // first update runs.
        titlePaint.setAlpha(0);
        subtitlePaint.setAlpha(0);
        hintPaint.setAlpha(0);
        calloutView.outerPaint.setAlpha(0);
        calloutView.innerPaint.setAlpha(0);
        calloutView.outerRadius = 0;
        calloutView.innerRadius = 0;
        if (calloutView.iconDrawable != null)
            calloutView.iconDrawable.setAlpha(0);
        if (calloutView.tintDrawable != null)
            calloutView.tintDrawable.setAlpha(0);
        scale = 0;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(interpolator);
        animator.setDuration(500);
        animator.setStartDelay(0);
        animator.addUpdateListener(new BackgroundAlphaUpdateListener(this));
        animator.addListener(new ResetAnimatorListener(this));
        animator.start();
    }

    final void startPulse() {
        if (animator != null) {
            // Only update listeners are removed, so lifecycle listeners on the old animator still
            // receive its cancel and end callbacks.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        // Goes from 0 to pulseAmplitude and back each second, forever. The 225 ms start delay
        // applies only before the first cycle.
        animator = ValueAnimator.ofFloat(0f, pulseAmplitude, 0f);
        animator.setInterpolator(interpolator);
        animator.setDuration(1000);
        animator.setStartDelay(225);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new BounceUpdateListener(this));
        animator.start();

        if (pulseAnimator != null) {
            pulseAnimator.removeAllUpdateListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        // The ring expands from just outside the pulsing inner circle by six amplitudes:
        // baseOffset 40 and amplitude 10 give 50 to 110 over 500 ms. This method builds it without
        // starting it.
        final float startBaseOffset = baseOffset + pulseAmplitude;
        final float endBaseOffset = startBaseOffset + (pulseAmplitude * 6);
        pulseAnimator = ValueAnimator.ofFloat(startBaseOffset, endBaseOffset);
        pulseAnimator.setInterpolator(interpolator);
        pulseAnimator.setDuration(500);
        pulseAnimator.addUpdateListener(new CalloutPulseRingListener(this));
    }

    final void updatePosition() {
        // Clip bounds are refreshed first because layoutTexts and computeRadius read them.
        updateAnchorBounds();
        // Compute the center positions
        if (targetView != null) {
            int[] containerLocation = new int[2];
            calloutView.getLocationInWindow(containerLocation);

            int[] targetLocation = new int[2];
            targetView.getLocationInWindow(targetLocation);

            // Converts the target's window position into the callout view's coordinates, then adds
            // half the target's size and the offset. A target at (100, 200), the callout at (0,
            // 24), a 48×48 target and zero offsets give (124, 200).
            calloutView.centerX = targetLocation[0] + targetX - containerLocation[0] + targetView.getWidth() / 2;
            calloutView.centerY = targetLocation[1] + targetY - containerLocation[1] + targetView.getHeight() / 2;
        } else {
            calloutView.centerX = targetX;
            calloutView.centerY = targetY;
        }

        ViewGroup container = getContainer();
        // The text goes on the side with more room: a center below the container's midpoint puts
        // it above, and a center right of the midpoint aligns it right. Height 1000 and centerY
        // 600 give placeAbove.
        placeAbove = calloutView.centerY > container.getHeight() / 2;
        alignRight = calloutView.centerX > container.getWidth() / 2;
        layoutTexts();
    }

    private void layoutTexts() {
        // title is measured unconditionally and must be set; subtitle and hint may be null. The
        // hint's width does not count toward the text width.
        float titleWidth = titlePaint.measureText(title);
        float descriptionWidth = subtitle != null ? subtitlePaint.measureText(subtitle) : 0;
        float cancelWidth = hint != null ? hintPaint.measureText(hint) : 0;
        float layoutWidth = calloutView.clipEnabled ? calloutView.clipRight - calloutView.clipLeft : getContainer().getWidth();
        // The available width never drops below 80 px, even on a narrow clip area.
        float maxWidth = Math.max(80, layoutWidth - padding * 2);
        float width = Math.min(maxTextWidth, Math.max(titleWidth, descriptionWidth));

        // If the width is too big for the screen, just lay out the text from the start padding
        if (width > maxWidth) {
            // When the text cannot fit, it starts at the start padding and wraps at maxWidth.
            calloutView.textX = padding + (calloutView.clipEnabled ? calloutView.clipLeft : 0);
        }
        // Check if the text needs to be laid out to the right
        else if (alignRight) {
            // The block's right edge sits padding in from the right bound: right 1080, padding 48
            // and width 400 give textX 632.
            calloutView.textX = (calloutView.clipEnabled ? calloutView.clipRight : getContainer().getRight()) - padding - width;
            maxWidth = width;
        }
        // Else layout from the start padding
        else {
            calloutView.textX = (calloutView.clipEnabled ? calloutView.clipLeft : 0) + padding;
            maxWidth = width;
        }

        // Build title layout
        calloutView.titleLayout = new StaticLayout(title, titlePaint, (int) maxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        // Above the center, the block's bottom sits gap beyond the inner radius; below it, the
        // block's top sits there.
        calloutView.textY = calloutView.centerY;
        if (placeAbove) {
            calloutView.textY -= baseOffset + gap + calloutView.titleLayout.getHeight();
        } else {
            calloutView.textY += baseOffset + gap;
        }

        // Build description layout
        if (subtitle != null) {
            calloutView.descriptionLayout = new StaticLayout(subtitle, subtitlePaint, (int) maxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            if (placeAbove) {
                // Above the center, the start moves up again by the description's height and the
                // spacing, so the whole block still ends above the circle.
                calloutView.textY -= calloutView.titleSpacing + calloutView.descriptionLayout.getHeight();
            }
            // descriptionOffset places the description under the title, measured from textY.
            calloutView.descriptionOffset = calloutView.titleLayout.getHeight() + calloutView.titleSpacing;
        } else {
            calloutView.descriptionLayout = null;
        }

        // Build cancel layout, if hint
        if (hint != null) {
            // The key background drawable is reloaded on every layout pass.
            calloutView.tintDrawable = ContextCompat.getDrawable(activity, R.drawable.key_background);
            // Create the text layout as "key",
            calloutView.cancelLayout = new StaticLayout(hint, hintPaint, (int) cancelWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            // The 10 dp margin both insets the hint from the edge and pads its key background.
            calloutView.hintMargin = LauncherUtils.dpToPx(calloutView.getContext(), 10);

            // Direction comes from the target view when there is one, otherwise from the
            // container.
            if (ViewUtils.isLayoutRtl(targetView != null ? targetView : getContainer())) {
                // In RTL layouts, place the hint relative to the start edge
                calloutView.hintX = (int) (padding + (calloutView.clipEnabled ? calloutView.clipLeft : 0) +
                        calloutView.hintMargin);
            } else {
                // Otherwise place the hint relative to the end edge
                calloutView.hintX = (int) ((calloutView.clipEnabled ? calloutView.clipRight : getContainer().getRight()) - padding -
                        calloutView.cancelLayout.getWidth() - calloutView.hintMargin);
            }
            // The hint is centered vertically on the circle center whatever placeAbove is.
            calloutView.hintY = (int) (calloutView.centerY - calloutView.cancelLayout.getHeight() / 2);

            // Set out bounds of drawing area
            calloutView.outerBounds = new Rect(calloutView.hintX - calloutView.hintMargin,
                    calloutView.hintY - calloutView.hintMargin,
                    calloutView.hintX + calloutView.cancelLayout.getWidth() + calloutView.hintMargin,
                    calloutView.hintY + calloutView.cancelLayout.getHeight() + calloutView.hintMargin);
            // The bounds extend hintMargin beyond the hint on every side.
            calloutView.tintDrawable.setBounds(calloutView.outerBounds);
        } else {
            calloutView.cancelLayout = null;
        }
        // Radius and icon position depend on the clip area and center just computed, so they run
        // last.
        computeRadius();
        computeIconOffset();
    }

    /**
     * The outer radius is the diagonal of the clip area, or of the container when clipping is off,
     * so the circle covers it from any center inside it. Example: 300×400 gives 500.
     */
    private void computeRadius() {
        float width = calloutView.clipEnabled ? calloutView.clipRight - calloutView.clipLeft : getContainer().getWidth();
        float height = calloutView.clipEnabled ? calloutView.clipBottom - calloutView.clipTop : getContainer().getHeight();
        radius = (float) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
    }

    private void computeIconOffset() {
        if (calloutView.iconDrawable != null) {
            // With no icon drawable, the prompt view's own targetView size is used. With neither,
            // iconX and iconY keep their previous values.
            calloutView.iconX = calloutView.centerX - calloutView.iconDrawable.getIntrinsicWidth() / 2;
            calloutView.iconY = calloutView.centerY - calloutView.iconDrawable.getIntrinsicHeight() / 2;
        } else if (calloutView.targetView != null) {
            calloutView.iconX = calloutView.centerX - calloutView.targetView.getWidth() / 2;
            calloutView.iconY = calloutView.centerY - calloutView.targetView.getHeight() / 2;
        }
    }

    private void updateAnchorBounds() {
        // Clip bounds follow anchorGroup's frame in its parent's coordinates, shifted by
        // statusBarInset under the decor view. Otherwise the decor view clips to the display size
        // less that inset, and other containers draw unclipped.
        if (anchorGroup != null) {
            calloutView.clipEnabled = true;
            calloutView.clipLeft = anchorGroup.getLeft();
            calloutView.clipBottom = anchorGroup.getBottom();
            calloutView.clipTop = anchorGroup.getTop();
            calloutView.clipRight = anchorGroup.getRight();
            if (useDecorView) {
                calloutView.clipTop += statusBarInset;
                calloutView.clipBottom += statusBarInset;
            }
        } else if (useDecorView) {
            calloutView.clipEnabled = true;
            calloutView.clipTop = statusBarInset;
            calloutView.clipLeft = 0;
            calloutView.clipBottom = activity.getResources().getDisplayMetrics().heightPixels - statusBarInset;
            calloutView.clipRight = activity.getResources().getDisplayMetrics().widthPixels;
        } else {
            calloutView.clipEnabled = false;
        }
    }

}
