package io.dormetia.launcher.onboarding;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import io.dormetia.launcher.R;

/**
 * The builder for the material tap target prompt.
 */
public class PromptBuilder {

    /**
     * The view to highlight. Either this or the targetX / targetY must be set.
     */
    private View targetView;

    /**
     * Whether or not the target view has been modified
     */
    private boolean hasTargetView;

    /**
     * The title text for the tap target
     */
    private String title;

    /**
     * The description text for the tap target
     */
    private String description;

    /**
     * The detail text for the tap target
     */
    private String detailText;

    /**
     * The interpolator to use for the animation
     */
    private Interpolator interpolator;

    /**
     * The icon to draw in place of the target view
     */
    private Drawable icon;

    /**
     * The listener to notify on tap target taps
     */
    private CalloutListener listener;

    /**
     * The color to use for the tap target circle. Default is white.
     */
    private int targetCircleColor;
    private int outerCircleColor;

    /**
     * The color to use for the tap target primary text. Default is solid white.
     */
    private int titleColor;

    /**
     * The color to use for the tap target description text. Default is alpha white (70%).
     */
    private int descriptionColor;

    /**
     * The color to use for the tap target detail text. Same as the title color.
     */
    private int detailColor;

    /**
     * The x component of the target center
     */
    private float targetX;

    /**
     * The y component of the target center
     */
    private float targetY;

    /**
     * The radius to the edge of the circle
     */
    private float circleRadius;

    /**
     * The size of the primary text
     */
    private float titleTextSize;

    /**
     * The size of the description text
     */
    private float descriptionTextSize;

    /**
     * The size of the detail text
     */
    private float detailTextSize;

    /**
     * The size to make the text before it wraps to the next line
     */
    private float maxTextWidth;

    /**
     * The padding between the outer circle and the edges of the view
     */
    private float outerInset;

    /**
     * The padding between the text and the target circle
     */
    private float spacing;

    /**
     * The padding between the primary and secondary text
     */
    private float textPadding;

    /**
     * Whether the prompt is cancelable
     */
    private boolean cancelable;

    /**
     * Whether the view should dismiss when a click occurs inside the target
     */
    private boolean dismissOnTargetTouch;

    /**
     * Whether touches outside the prompt are consumed
     */
    private boolean outerClickable;

    /**
     * Whether the target is clickable
     */
    private boolean targetClickable;

    /**
     * The host activity
     */
    private Activity activity;

    /**
     * Instantiate a new builder for the given activity.
     *
     * @param activity The activity to show the Callout for
     */
    public PromptBuilder(final Activity activity) {
        this(activity, 0);
    }

    /**
     * Instantiate a new builder for the given activity and style
     *
     * @param activity The activity to show the Callout for
     * @param styleResId The resource id for the tap target style
     */
    public PromptBuilder(final Activity activity, int styleResId) {
        // A style of 0 means "use the theme's MaterialTapTargetPromptTheme attribute". If the
        // theme lacks it, resourceId stays 0.
        this.activity = activity;

        if (styleResId == 0) {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.MaterialTapTargetPromptTheme, typedValue, true);
            styleResId = typedValue.resourceId;
        }

        // The default dimensions are in dp and scaled to pixels. For example, 44 dp at density 2.0
        // gives 88 px.
        final float density = activity.getResources().getDisplayMetrics().density;

        final TypedArray a = this.activity.obtainStyledAttributes(styleResId, R.styleable.PromptView);

        titleColor = a.getColor(R.styleable.PromptView_primaryTextColour, Color.WHITE);
        // Alpha 179 of 255 is about 70% opacity white.
        descriptionColor = a.getColor(R.styleable.PromptView_secondaryTextColour,
                Color.argb(179, 255, 255, 255));
        // The detail text has no style entries of its own. It copies the title color and the
        // description size.
        detailColor = titleColor;

        title = a.getString(R.styleable.PromptView_primaryText);
        description = a.getString(R.styleable.PromptView_secondaryText);

        outerCircleColor = a.getColor(R.styleable.PromptView_backgroundColour, Color.argb(244, 63, 81, 181));
        targetCircleColor = a.getColor(R.styleable.PromptView_focalColour, Color.WHITE);
        circleRadius = a.getDimension(R.styleable.PromptView_focalRadius, 44 * density);
        titleTextSize = a.getDimension(R.styleable.PromptView_primaryTextSize, 22 * density);
        descriptionTextSize = a.getDimension(R.styleable.PromptView_secondaryTextSize, 18 * density);
        detailTextSize = descriptionTextSize;

        maxTextWidth = a.getDimension(R.styleable.PromptView_maxTextWidth, 400 * density);
        outerInset = a.getDimension(R.styleable.PromptView_textPadding, 40 * density);
        spacing = a.getDimension(R.styleable.PromptView_focalToTextPadding, 20 * density);
        textPadding = a.getDimension(R.styleable.PromptView_textSeparation, 16 * density);

        cancelable = a.getBoolean(R.styleable.PromptView_autoDismiss, true);
        dismissOnTargetTouch = a.getBoolean(R.styleable.PromptView_autoFinish, true);
        outerClickable = a.getBoolean(R.styleable.PromptView_captureTouchEventOutsidePrompt, false);
        targetClickable = a.getBoolean(R.styleable.PromptView_captureTouchEventOnFocal, false);

        int targetViewId = a.getResourceId(R.styleable.PromptView_target, 0);

        // The TypedArray must be recycled once read. No attribute may be read after this line.
        a.recycle();

        // The style's target id is resolved right away, so the view must already be in the
        // activity's layout. Otherwise hasTargetView stays false.
        if (targetViewId != 0) {
            targetView = this.activity.findViewById(targetViewId);
            if (targetView != null) { hasTargetView = true; }
        }
    }

    /**
     * Optional method to set the view to highlight.
     *
     * @param view The view to highlight.
     * @return This instance for chaining method calls.
     */
    public PromptBuilder setTargetView(View view) {
        targetView = view;
        // This marks the target as set even when view is null.
        hasTargetView = true;
        return this;
    }

    /**
     * Optional method to set the title for the tap target.
     *
     * @param title The primary text for the tap target.
     * @return This instance for chaining method calls.
     */
    public PromptBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Optional method to set the description for the tap target.
     *
     * @param description The description text for the tap target.
     * @return This instance for chaining method calls.
     */
    public PromptBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Optional method to set the detail text for the tap target.
     *
     * @param detailTextId The string resource id of the detail text.
     * @return This instance for chaining method calls.
     */
    public PromptBuilder setDetailText(int detailTextId) {
        // The string is resolved right away, so this needs a valid string resource id.
        this.detailText = this.activity.getString(detailTextId);
        return this;
    }

    /**
     * Optional method to set the interpolator for the animations.
     *
     * @param interpolator The interpolator to use for the animation
     * @return This instance for chaining method calls.
     */
    public PromptBuilder setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /**
     * Optional method to be notified when a tap target is clicked.
     *
     * @param listener The listener to notify.
     * @return This instance for chaining method calls.
     */
    public PromptBuilder setListener(CalloutListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Optional method to set whether the tap target is clickable or not
     *
     * @param targetClickable Whether the tap target is clickable or not
     * @return This instance for chaining method calls.
     */
    public PromptBuilder setTargetClickable(boolean targetClickable) {
        this.targetClickable = targetClickable;
        return this;
    }

    /**
     * Optional method to set the color of the outer circle for the tap target.
     *
     * @param colorId The color id (from the resources) to set on the outer circle of the target.
     * @return This instance for chaining method calls.
     */
    public PromptBuilder setOuterCircleColor(int colorId) {
        // This takes a color resource id, not a color value. The color is resolved at call time.
        outerCircleColor = resolveColor(colorId);
        return this;
    }

    /**
     * Optional method to set whether or not the prompt is cancelable.
     *
     * @return This instance for chaining method calls.
     */
    public PromptBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Optional method to set whether or not on target touch will dismiss the tap target.
     *
     * @return This instance for chaining method calls.
     */
    public PromptBuilder setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
        this.dismissOnTargetTouch = dismissOnTargetTouch;
        return this;
    }

    /**
     * Optional method to set whether or not touches outside the prompt are consumed.
     *
     * @return This instance for chaining method calls.
     */
    public PromptBuilder setOuterClickable(boolean outerClickable) {
        this.outerClickable = outerClickable;
        return this;
    }

    /**
     * Build the tap target with the specified settings. You can show the tap target immediately,
     * or keep it to be shown later.
     *
     * @return The constructed tap target.
     */
    public Callout build()
    {
        Callout tapTarget = null;

        // Without a target view flag and a title, build returns null, and show then does nothing.
        if ((hasTargetView) && title != null)
        {
            tapTarget = new Callout(activity);

            if (targetView != null) {
                tapTarget.targetView = targetView;
                tapTarget.calloutView.targetView = targetView;
            } else {
                // This path only runs when hasTargetView was set with a null view. It copies
                // targetX and targetY into the target coordinates.
                tapTarget.targetX = targetX;
                tapTarget.targetY = targetY;
            }

            // The first child of the content view
            tapTarget.anchorGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            tapTarget.title = title;
            tapTarget.titleAlpha = Color.alpha(titleColor);
            tapTarget.subtitle = description;
            tapTarget.subtitleAlpha = Color.alpha(descriptionColor);
            tapTarget.hint = detailText;
            tapTarget.hintAlpha = Color.alpha(detailColor);
            tapTarget.maxTextWidth = maxTextWidth;
            tapTarget.padding = outerInset;
            tapTarget.gap = spacing;
            tapTarget.pulseStartAlpha = 150;
            tapTarget.calloutView.titleSpacing = textPadding;
            tapTarget.listener = listener;
            tapTarget.calloutView.targetClickable = targetClickable;

            if (interpolator != null) {
                tapTarget.interpolator = interpolator;
            } else {
                tapTarget.interpolator = new AccelerateDecelerateInterpolator();
            }

            // A target view replaces the styled circleRadius with half its larger side, using
            // integer division. For example, 97×64 gives 48, and the pulse amplitude is then 48 /
            // 100 * 10 = 4.8.
            if (targetView != null) {
                circleRadius = (Math.max(targetView.getWidth(), targetView.getHeight())) / 2;
            }
            tapTarget.baseOffset = circleRadius;
            tapTarget.pulseAmplitude = circleRadius / 100 * 10;

            tapTarget.calloutView.iconDrawable = icon;
            tapTarget.calloutView.innerPaint = new Paint();
            tapTarget.calloutView.innerPaint.setColor(targetCircleColor);
            // Each paint gets its color's alpha set explicitly, so the alpha of the configured
            // color takes effect.
            tapTarget.calloutView.innerPaint.setAlpha(Color.alpha(targetCircleColor));
            tapTarget.calloutView.innerPaint.setAntiAlias(true);
            tapTarget.calloutView.outerPaint = new Paint();
            tapTarget.calloutView.outerPaint.setColor(outerCircleColor);
            // The outer circle's alpha is kept in targetAlpha as well as on the paint.
            tapTarget.calloutView.targetAlpha = Color.alpha(outerCircleColor);
            tapTarget.calloutView.outerPaint.setAlpha(tapTarget.calloutView.targetAlpha);
            tapTarget.calloutView.outerPaint.setAntiAlias(true);
            tapTarget.titlePaint = new TextPaint();
            tapTarget.titlePaint.setColor(titleColor);
            tapTarget.titlePaint.setAlpha(Color.alpha(titleColor));
            tapTarget.titlePaint.setAntiAlias(true);
            tapTarget.titlePaint.setTextSize(titleTextSize);
            tapTarget.subtitlePaint = new TextPaint();
            tapTarget.subtitlePaint.setColor(descriptionColor);
            tapTarget.subtitlePaint.setAlpha(Color.alpha(descriptionColor));
            tapTarget.subtitlePaint.setAntiAlias(true);
            tapTarget.subtitlePaint.setTextSize(descriptionTextSize);
            tapTarget.hintPaint = new TextPaint();
            tapTarget.hintPaint.setColor(detailColor);
            tapTarget.hintPaint.setAlpha(Color.alpha(detailColor));
            tapTarget.hintPaint.setAntiAlias(true);
            tapTarget.hintPaint.setTextSize(detailTextSize);
            tapTarget.dismissable = cancelable;
            tapTarget.hideOnTouch = dismissOnTargetTouch;

            tapTarget.calloutView.outerClickable = outerClickable;
        }

        return tapTarget;
    }

    /**
     * Build and show the tap target immediately.
     *
     * @return The built tap target.
     */
    public Callout show() {
        final Callout tapTarget = build();
        if (tapTarget != null)
        {
            tapTarget.show();
        }
        return tapTarget;
    }

    /**
     * Resolve color by Android SDK version
     *
     * @param colorId ID for resolve
     * @return color for choosed color ID
     */
    private int resolveColor(int colorId) {
        // Context.getColor(int) exists only from API 23. Older versions go through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.getColor(colorId);
        } else {
            return activity.getResources().getColor(colorId);
        }
    }
}
