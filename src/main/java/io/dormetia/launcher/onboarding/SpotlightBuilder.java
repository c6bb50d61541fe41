/*
 * Collects the prompt settings, starting from defaults styled by the theme. build copies them into
 * a new PromptController and its PromptOverlay and computes the inner circle from the target
 * rectangle. Setters return the builder for chaining and may be called in any order before build.
 * show is build followed by controller.show when build succeeds. Each build creates fresh paints,
 * but controllers built from one builder share the target view and rectangle objects.
 */
package io.dormetia.launcher.onboarding;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import io.dormetia.launcher.R;

/**
 * The builder for a spotlight prompt: the counterpart of {@link PromptBuilder} that highlights a
 * rectangle inside the target view and produces a {@link PromptController}.
 */
public class SpotlightBuilder {

    private final Activity activity;
    /**
     * Builder state only; nothing reaches a controller until build.
     */
    private View targetView;
    private Rect targetRect;
    private String title;
    private String description;
    private Interpolator interpolator;
    private CalloutListener listener;

    /**
     * ARGB colours; the alpha of each circle colour becomes the controller's innerAlpha or
     * outerAlpha.
     */
    private int targetCircleColor;
    private int outerCircleColor;
    private int titleColor;
    private int descriptionColor;
    private float titleTextSize;
    private float descriptionTextSize;
    private float maxTextWidth;
    private float outerInset;
    private float spacing;
    private float textPadding;
    private boolean cancelable;
    private boolean dismissOnTargetTouch;
    private boolean targetClickable;

    /**
     * Reads the same style as PromptBuilder: the theme's MaterialTapTargetPromptTheme, with the
     * same defaults when the theme lacks it.
     */
    public SpotlightBuilder(Activity activity) {
        this.activity = activity;

        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.MaterialTapTargetPromptTheme, typedValue, true);
        // density turns the dp defaults into pixels: at density 2, the 22 dp title size becomes 44
        // px.
        final float density = activity.getResources().getDisplayMetrics().density;

        final TypedArray a = activity.obtainStyledAttributes(typedValue.resourceId, R.styleable.PromptView);
        titleColor = a.getColor(R.styleable.PromptView_primaryTextColour, Color.WHITE);
        // The default description colour is white at alpha 179 of 255, about 70% opaque.
        descriptionColor = a.getColor(R.styleable.PromptView_secondaryTextColour, Color.argb(179, 255, 255, 255));
        // The theme may supply title and description text as well, and the setters override it.
        title = a.getString(R.styleable.PromptView_primaryText);
        description = a.getString(R.styleable.PromptView_secondaryText);
        outerCircleColor = a.getColor(R.styleable.PromptView_backgroundColour, Color.argb(244, 63, 81, 181));
        targetCircleColor = a.getColor(R.styleable.PromptView_focalColour, Color.WHITE);
        titleTextSize = a.getDimension(R.styleable.PromptView_primaryTextSize, 22 * density);
        descriptionTextSize = a.getDimension(R.styleable.PromptView_secondaryTextSize, 18 * density);
        maxTextWidth = a.getDimension(R.styleable.PromptView_maxTextWidth, 400 * density);
        // Attributes and fields have different names: textPadding fills outerInset,
        // focalToTextPadding fills spacing, and textSeparation fills textPadding.
        outerInset = a.getDimension(R.styleable.PromptView_textPadding, 40 * density);
        spacing = a.getDimension(R.styleable.PromptView_focalToTextPadding, 20 * density);
        textPadding = a.getDimension(R.styleable.PromptView_textSeparation, 16 * density);
        // autoDismiss fills cancelable, which build passes on as dismissOnOuterTouch; autoFinish
        // fills dismissOnTargetTouch.
        cancelable = a.getBoolean(R.styleable.PromptView_autoDismiss, true);
        dismissOnTargetTouch = a.getBoolean(R.styleable.PromptView_autoFinish, true);
        targetClickable = a.getBoolean(R.styleable.PromptView_captureTouchEventOnFocal, false);
        // Recycled only after every value has been read; the TypedArray is not used again.
        a.recycle();
    }

    /**
     * Required: build returns null while this is unset.
     */
    public SpotlightBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    /**
     * The rectangle to highlight, in the target view's coordinates. Without one, the whole target
     * view is highlighted.
     */
    public SpotlightBuilder setTargetRect(Rect rect) {
        targetRect = rect;
        return this;
    }

    /**
     * Required too, though a title supplied by the theme also satisfies build.
     */
    public SpotlightBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public SpotlightBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Null, the starting value, leads build to use an AccelerateDecelerateInterpolator.
     */
    public SpotlightBuilder setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /**
     * Copied to the overlay, where it decides whether touches inside the inner circle are
     * consumed.
     */
    public SpotlightBuilder setTargetClickable(boolean targetClickable) {
        this.targetClickable = targetClickable;
        return this;
    }

    public SpotlightBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public SpotlightBuilder setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
        this.dismissOnTargetTouch = dismissOnTargetTouch;
        return this;
    }

    /**
     * Handed to the controller as it is, and may be null.
     */
    public SpotlightBuilder setListener(CalloutListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * @param colorId a color resource id, resolved at once
     */
    public SpotlightBuilder setOuterCircleColor(int colorId) {
        outerCircleColor = ContextCompat.getColor(activity, colorId);
        return this;
    }

    /**
     * Builds the spotlight, or returns null without a target view or a title.
     */
    public PromptController build() {
        // Checked before anything is created, so a null result builds no controller or overlay.
        if (targetView == null || title == null) {
            return null;
        }
        PromptController controller = new PromptController(activity);
        controller.target = targetView;
        // Without a rectangle the bounds are the target's current size, so build needs a target
        // that has been laid out.
        controller.targetBounds = targetRect != null ? targetRect
                : new Rect(0, 0, targetView.getWidth(), targetView.getHeight());
        // boundsView is the first child of the activity's content frame, which is the view given
        // to setContentView; it must be a ViewGroup or the cast throws.
        controller.boundsView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        controller.title = title;
        controller.description = description;
        controller.maxWidth = maxTextWidth;
        controller.padding = outerInset;
        controller.textGap = spacing;
        // The inner circle passes through the rectangle's corners, so every point of it counts as
        // the target, and pulses by a tenth of its radius.
        controller.targetRadius = (float) Math.hypot(controller.targetBounds.width(), controller.targetBounds.height()) / 2;
        // A 96 by 72 rectangle has a diagonal of 120, which gives targetRadius 60 and
        // pulseAmplitude 6.
        controller.pulseAmplitude = controller.targetRadius / 10;
        // Falls back here when no interpolator was set.
        controller.interpolator = interpolator != null ? interpolator : new AccelerateDecelerateInterpolator();
        controller.listener = listener;
        controller.dismissOnTargetTouch = dismissOnTargetTouch;
        controller.dismissOnOuterTouch = cancelable;

        // The overlay already exists inside the new controller; build only fills in its fields.
        PromptOverlay overlay = controller.overlay;
        overlay.targetView = targetView;
        overlay.targetClickable = targetClickable;
        overlay.titleSpacing = textPadding;
        // Fresh paints for each build, so controllers never share paint state.
        overlay.innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlay.innerPaint.setColor(targetCircleColor);
        overlay.outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlay.outerPaint.setColor(outerCircleColor);
        // The listeners scale these alphas rather than 255: the default outer colour has alpha
        // 244, so the enter at value 0.5 sets the outer paint to 122.
        controller.innerAlpha = Color.alpha(targetCircleColor);
        controller.outerAlpha = Color.alpha(outerCircleColor);

        // The text paints belong to the controller rather than the overlay, and the listeners set
        // their alpha directly.
        controller.titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        controller.titlePaint.setColor(titleColor);
        controller.titlePaint.setTextSize(titleTextSize);
        controller.descriptionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        controller.descriptionPaint.setColor(descriptionColor);
        controller.descriptionPaint.setTextSize(descriptionTextSize);
        return controller;
    }

    /**
     * Builds and shows the spotlight.
     */
    public PromptController show() {
        // Shows nothing and returns null when build returns null.
        PromptController controller = build();
        if (controller != null) {
            controller.show();
        }
        return controller;
    }
}
