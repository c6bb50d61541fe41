/*
 * Starts the final screen's entrance animation just before its first draw, when view positions and
 * sizes are known. It plays a circular reveal of the background from the anchor's center together
 * with alpha fades of background and content, then unregisters itself so it runs once.
 */
package io.dormetia.launcher.onboarding;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import io.dormetia.launcher.AnimatorUtils;
import io.dormetia.launcher.DeviceCompat;

class RevealOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

  final PromptSplash owner;
  final View anchor;
  final View background;
  final View content;
  /**
   * Set supplied by the owner; this listener fills and starts it.
   */
  final AnimatorSet animations;

  RevealOnPreDrawListener(PromptSplash owner, View anchor, View background, View content,
      AnimatorSet animations) {
    this.owner = owner;
    this.anchor = anchor;
    this.background = background;
    this.content = content;
    this.animations = animations;
  }

  @Override
  public boolean onPreDraw() {
    int[] location = new int[2];
    // The anchor's screen coordinates give the reveal center: an 80 by 40 anchor at (100, 400)
    // reveals from (140, 420).
    anchor.getLocationOnScreen(location);

    // Create a circular reveal for the prompt using the anchor view as the source.
    // Otherwise, just define an empty animation to avoid null checks elsewhere.
    Animator circularReveal;
    if (DeviceCompat.isLollipopOrLater()) {
      // Start radius is the anchor's larger side; end radius is the parent's diagonal, so a 1080
      // by 1920 parent gives about 2203, covering it from any point inside.
      circularReveal = AnimatorUtils.createCircularReveal(background,
          location[0] + anchor.getWidth() / 2,
          location[1] + anchor.getHeight() / 2,
          Math.max(anchor.getWidth(), anchor.getHeight()),
          (float) Math.sqrt(
              Math.pow(owner.parent.getWidth(), 2) + Math.pow(owner.parent.getHeight(), 2)));
    } else {
      // a null animation causes problems with instantiating the animation set...
      circularReveal = ValueAnimator.ofFloat(0, 0);
    }
    circularReveal.setDuration(500);

    ObjectAnimator prompt = AnimatorUtils.ofFloat(background, "alpha", new float[]{0.0f, 1.0f});
    prompt.setDuration(500);

    ObjectAnimator start = AnimatorUtils.ofFloat(content, "alpha", new float[]{0.0f, 1.0f});
    start.setDuration(500);

    animations.playTogether(circularReveal, prompt, start);
    animations.start();
    // Unregistering keeps later draws from restarting the animations.
    owner.root.getViewTreeObserver().removeOnPreDrawListener(this);

    return true;
  }

}
