package io.dormetia.launcher.onboarding;

import android.animation.Animator;

import me.wangyuwei.loadingview.LoadingView;

/**
 * Hides the progress view and dismisses the
 * intro screen when its animation ends
 */
class FadeOutListener implements Animator.AnimatorListener {

    final IntroScreen intro;
    final LoadingView progressBar;

    FadeOutListener(IntroScreen intro, LoadingView progressBar) {
        this.intro = intro;
        this.progressBar = progressBar;
    }

    @Override
    public void onAnimationStart(Animator animator) { }

    @Override
    public void onAnimationEnd(Animator animation) {
        // stop() runs on the progress bar before dismiss(), which detaches the intro and clears its
        // view reference.
        progressBar.stop();
        intro.dismiss();
    }

    @Override
    public void onAnimationCancel(Animator animator) { }

    @Override
    public void onAnimationRepeat(Animator animator) { }
}
