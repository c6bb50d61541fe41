/*
 * Shows the launcher's first-run intro overlay and records in preferences that it was dismissed.
 * The constructor subscribes to the engines observable at once through a replaying connectable, so
 * a value that arrives before the screen appears is kept. show() inflates and attaches the layout,
 * then plays a chain: overlay fade with background zoom, icon and title slide-in, then a spinner
 * fade-in whose listener subscribes to readyObservable. A delivered value swaps the spinner for
 * the start button and license text. Clicking start fades the screen out, and the fade's listener
 * calls dismiss(), which detaches the view, saves the flag and runs onDismiss.
 */
package io.dormetia.launcher.onboarding;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Observable;

import io.dormetia.launcher.AnimatorUtils;
import io.dormetia.launcher.AppComponents;
import io.dormetia.launcher.DeviceCompat;
import io.dormetia.launcher.Launcher;
import io.dormetia.launcher.R;
import io.dormetia.launcher.analytics.Analytics;

import me.wangyuwei.loadingview.LoadingView;

/**
 * Controls the appearance and display of the intro screen.
 */
public class IntroScreen {

    /**
     * Serves as the context for inflation and preferences; PrivacyLinkSpan reads it to open the
     * policy.
     */
    final Launcher launcher;

    /**
     * Null until show() and again after dismiss() detaches it.
     */
    private View introView;

    /**
     * Package-visible so ProgressAnimationListener can attach ReadyCallback and DisconnectConsumer to
     * it.
     */
    final rx.observables.ConnectableObservable readyObservable;

    // Preference key for the dismissed state
    private static final String INTRO_DISMISSED = "launcher.intro_screen_dismissed";

    /**
     * May be null; run at the end of each dismiss().
     */
    private final Runnable onDismiss;

    public IntroScreen(Launcher launcher, Observable engines, Runnable onDismiss) {
        this.launcher = launcher;
        this.onDismiss = onDismiss;
        // Subscribe to the engines observable now; the start button
        // is shown once it emits
        readyObservable = engines.doOnNext(EnginesReadyConsumer.getInstance()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).replay(1);
        // connect() subscribes upstream now, before any subscriber exists. replay(1) keeps the
        // latest value so the subscriber that ProgressAnimationListener adds later still receives
        // it, on the main thread.
        readyObservable.connect();
        Analytics.trackEvent("Intro-not-start", "Intro screen: subscribed to engines Observable");
    }

    public void show(ViewGroup parent) {
        // Inflated against the parent for its layout params but not attached; addView follows once
        // the views are set up.
        introView = LayoutInflater.from(launcher).inflate(R.layout.intro_screen, parent, false);

        TextView licenseAgreement = introView.findViewById(R.id.license_agreement);

        // The license text is lifted by the navigation bar height, so a 16 px margin with a 126 px
        // bar becomes 142 px. requestLayout is needed because the params object is changed in
        // place.
        int navBarHeight = DeviceCompat.getNavBarHeight(launcher);
        if (navBarHeight > 0) {
            ViewGroup.MarginLayoutParams licenseParams = (ViewGroup.MarginLayoutParams) licenseAgreement.getLayoutParams();
            licenseParams.bottomMargin += navBarHeight;
            licenseAgreement.requestLayout();
        }
        linkPrivacyPolicy(licenseAgreement);

        // Start button with loading spinner
        LoadingView progressBar = introView.findViewById(R.id.progress_bar);
        View startBtn = introView.findViewById(R.id.start_btn);
        // The spinner travels with the click listener so onStartClicked can pass it to the
        // fade-out listener.
        startBtn.setOnClickListener(StartButtonListener.create(this, progressBar));

        // Add intro and show animator
        parent.addView(introView);
        Analytics.trackEvent("Onboarding", "Intro screen: Shown");

        startAnimations(introView);
    }

    /**
     * progressBar is passed to FadeOutListener, which calls its stop() once the 500 ms fade ends and
     * then dismisses.
     */
    void onStartClicked(final LoadingView progressBar, View btnView) {
        Analytics.trackEvent("Onboarding", "Intro screen: Start Button clicked");
        // Fade intro out and dismiss
        introView.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(new FadeOutListener(this, progressBar));
    }

    /**
     * Everything after the first newline becomes the privacy link. For "Terms\nPrivacy" the
     * newline is at 5, so characters 6 to 13 are linked; with no newline, indexOf gives -1 and the
     * whole text is linked.
     */
    private void linkPrivacyPolicy(TextView licenseAgreementText) {
        String licenseString = licenseAgreementText.getText().toString();
        int licenseNewLine = licenseString.indexOf('\n');
        SpannableString privacyPolicyLink = new SpannableString(licenseString);

        privacyPolicyLink.setSpan(
                new PrivacyLinkSpan(this),
                licenseNewLine + 1,
                licenseString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        licenseAgreementText.setText(privacyPolicyLink);
        // LinkMovementMethod routes taps on the text to the ClickableSpan.
        licenseAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void startAnimations(View intro) {
        Animator overlayAnimateOut = createOverlayAnimator(intro);
        Animator iconAndTitleAnimateIn = createIconAnimator(intro);
        Animator progressAnimateIn = createProgressAnimator(intro);
        Animator buttonAndLicenseAnimateIn = createButtonsAnimator(intro);

        // The buttons animator stays out of the set and is started only when readyObservable
        // delivers a value through this listener.
        progressAnimateIn.addListener(new ProgressAnimationListener(this, progressAnimateIn, buttonAndLicenseAnimateIn));

        AnimatorSet animatorSet = AnimatorUtils.createAnimatorSet();
        // playSequentially waits for each set's longest child, so the icon step begins after the
        // 1500 ms zoom, not after the 750 ms fade.
        animatorSet.playSequentially(overlayAnimateOut, iconAndTitleAnimateIn, progressAnimateIn);
        animatorSet.start();
    }

    private Animator createOverlayAnimator(View intro) {
        View overlay = intro.findViewById(R.id.intro_black_overlay);
        ImageView introBg = intro.findViewById(R.id.intro_background);
        Animator overlayAnimateOut = AnimatorUtils.ofFloat(overlay, "alpha", new float[]{overlay.getAlpha(), 0.0f});
        overlayAnimateOut.setDuration(750);
        Animator introXScaleAnim = AnimatorUtils.ofFloat(introBg, "scaleX", new float[]{1f, 1.1f});
        introXScaleAnim.setDuration(1500);
        Animator introYScaleAnim = AnimatorUtils.ofFloat(introBg, "scaleY", new float[]{1f, 1.1f});
        introYScaleAnim.setDuration(1500);

        AnimatorSet animatorSet = AnimatorUtils.createAnimatorSet();
        animatorSet.playTogether(overlayAnimateOut, introXScaleAnim, introYScaleAnim);
        return animatorSet;
    }

    private Animator createIconAnimator(View intro) {
        View iconAndTitleAnim = intro.findViewById(R.id.intro_icon_and_title);
        Animator translateUp = AnimatorUtils.ofFloat(iconAndTitleAnim, "translationY", new float[]{64f, 0f});
        translateUp.setDuration(250);
        Animator fadeIn = AnimatorUtils.ofFloat(iconAndTitleAnim, "alpha", new float[]{0f, 1f});
        fadeIn.setDuration(250);

        AnimatorSet animatorSet = AnimatorUtils.createAnimatorSet();
        animatorSet.playTogether(translateUp, fadeIn);
        return animatorSet;
    }

    private Animator createProgressAnimator(View intro) {
        LoadingView progressBar = intro.findViewById(R.id.progress_bar);
        Animator fadeIn = AnimatorUtils.ofFloat(progressBar, "alpha", new float[]{0f, 1f});
        fadeIn.setDuration(250);
        // ProgressFadeListener starts the spinner once this fade-in completes.
        fadeIn.addListener(new ProgressFadeListener(this, progressBar, fadeIn));
        return fadeIn;
    }

    private Animator createButtonsAnimator(View intro) {
        LoadingView progressBar = intro.findViewById(R.id.progress_bar);
        View startBtn = intro.findViewById(R.id.start_btn);
        View licenseAgreement = intro.findViewById(R.id.license_agreement);
        // The spinner fades out while the start button and license fade in, and
        // ButtonsFadeListener watches the whole set.
        Animator progressFadeOut = AnimatorUtils.ofFloat(progressBar, "alpha", new float[]{0f});
        progressFadeOut.setDuration(250);
        Animator startBtnFadeIn = AnimatorUtils.ofFloat(startBtn, "alpha", new float[]{0f, 1f});
        startBtnFadeIn.setDuration(250);
        Animator licenseAgreementFadeIn = AnimatorUtils.ofFloat(licenseAgreement, "alpha", new float[]{0f, 1f});
        licenseAgreementFadeIn.setDuration(250);

        AnimatorSet animatorSet = AnimatorUtils.createAnimatorSet();
        animatorSet.playTogether(progressFadeOut, startBtnFadeIn, licenseAgreementFadeIn);

        animatorSet.addListener(new ButtonsFadeListener(this, startBtn, animatorSet));
        return animatorSet;
    }

    final void dismiss() {
        // Removal is skipped when the view is not attached, but the flag is still saved and the
        // callback still runs.
        if(introView != null && introView.getParent() instanceof ViewGroup) {
            ((ViewGroup)introView.getParent()).removeView(introView);
            introView = null;
        }
        saveDismissed();
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

    public static boolean shouldShow(Context context) {
        // Defaults to not dismissed, so the intro shows until dismiss() saves the flag.
        return ! AppComponents.getPreferences(context).getBoolean(INTRO_DISMISSED, false);
    }

    public static void resetDismissed(Context context) {
        setDismissed(context, false);
    }

    private void saveDismissed() {
        setDismissed(launcher, true);
    }

    private static void setDismissed(Context context, boolean dismissed) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        AppComponents.getPreferences(context).edit().putBoolean(INTRO_DISMISSED, dismissed).apply();
    }

}
