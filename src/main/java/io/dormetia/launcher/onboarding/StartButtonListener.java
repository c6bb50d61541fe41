/*
 * Click listener for the intro start button. It carries the progress spinner so
 * IntroScreen.onStartClicked can hand it to the fade-out listener, which stops it; the clicked
 * view is passed along too.
 */
package io.dormetia.launcher.onboarding;

import android.view.View;

import me.wangyuwei.loadingview.LoadingView;

/**
 * Fades out the intro screen and dismisses it after
 */
final class StartButtonListener implements View.OnClickListener{
    private final IntroScreen intro;
    private final LoadingView progressBar;

    private StartButtonListener(IntroScreen intro, LoadingView progressBar) {
        this.intro = intro;
        this.progressBar = progressBar;
    }

    public static View.OnClickListener create(IntroScreen intro, LoadingView progressBar){
        return new StartButtonListener(intro, progressBar);
    }

    @Override
    public void onClick(View btnView) {
        intro.onStartClicked(progressBar, btnView);
    }
}
