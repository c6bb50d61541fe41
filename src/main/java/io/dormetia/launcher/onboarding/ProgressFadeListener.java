package io.dormetia.launcher.onboarding;

import android.animation.Animator;

import me.wangyuwei.loadingview.LoadingView;

/**
 * Starts the <code>LoadingView</code> animation when the intro
 * progress fade in animation ends.
 */
class ProgressFadeListener implements Animator.AnimatorListener {

    final IntroScreen intro;
    final LoadingView progressBar;
    final Animator progressAnimator;

    ProgressFadeListener(IntroScreen intro, LoadingView progressBar, Animator progressAnimator) {
        this.intro = intro;
        this.progressBar = progressBar;
        this.progressAnimator = progressAnimator;
    }

    @Override
    public void onAnimationStart(Animator animator) { }

    @Override
    public void onAnimationEnd(Animator animator) {
        progressBar.start();
        // Detaches after the first end, so a restarted fade-in does not call start() again.
        progressAnimator.removeListener(this);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Removing itself before the framework's end callback means a cancelled fade-in never
        // calls start() on the progress bar.
        progressAnimator.removeListener(this);
    }

    @Override
    public void onAnimationRepeat(Animator animator) { }
}
