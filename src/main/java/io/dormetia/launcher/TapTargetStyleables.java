package io.dormetia.launcher;

/**
 * The attributes a prompt style may set, read by index in PromptBuilder and SpotlightBuilder.
 */
public final class TapTargetStyleables {
    public static final int[] PromptView = R.styleable.PromptView;
}
