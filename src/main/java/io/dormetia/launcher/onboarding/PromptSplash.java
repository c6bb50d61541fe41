/*
 * Holds the onboarding splash view: its start and replay buttons, a reveal hooked to root's
 * pre-draw pass, and a fade-out. The constructor builds the 225 ms fade animator and registers the
 * pre-draw listener on root straight away. attachToParent adds root to parent, and startFade runs
 * the fade, whose end DismissAnimatorListener handles.
 */
package io.dormetia.launcher.onboarding;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import io.dormetia.launcher.AnimatorUtils;
import io.dormetia.launcher.R;

/*package*/ class PromptSplash {
    final OnboardingController host;

    final View root;
    final ViewGroup parent;

    private final View startButton;
    private final View replayButton;

    private final Animator fadeAnimator;

    PromptSplash(OnboardingController host, View root, ViewGroup parent) {
        this.host = host;
        this.root = root;
        this.parent = parent;

        this.startButton = root.findViewById(R.id.start_btn);
        this.replayButton = root.findViewById(R.id.replay_btn);

        // The fade is built once, so each startFade call starts the same animator.
        fadeAnimator = createFadeAnimator();
        setupPreDrawListener();
    }

    private Animator createFadeAnimator() {
        Animator result = AnimatorUtils.ofFloat(root, "alpha", 1f, 0f);
        result.setDuration(225);
        result.addListener(new DismissAnimatorListener(this));
        return result;
    }

    private void setupPreDrawListener() {
        View logo = root.findViewById(R.id.logo);
        View background = root.findViewById(R.id.background);
        View content = root.findViewById(R.id.content);
        AnimatorSet animator = AnimatorUtils.createAnimatorSet();
        ViewTreeObserver observer = root.getViewTreeObserver();
        // The listener gets the logo, background and content views plus a fresh animator set. It
        // is called from root's view tree before a draw pass.
        observer.addOnPreDrawListener(new RevealOnPreDrawListener(this, logo, background, content, animator));
    }

    View getStartButton() {
        return startButton;
    }

    View getReplayButton() {
        return replayButton;
    }

    void attachToParent() {
        parent.addView(root);
    }

    void startFade() {
        fadeAnimator.start();
    }
}
