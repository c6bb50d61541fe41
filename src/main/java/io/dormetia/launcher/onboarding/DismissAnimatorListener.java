/*
 * Completes the final screen's fade-out by detaching its root view and then telling the host that
 * the screen is hidden.
 */
package io.dormetia.launcher.onboarding;

import android.animation.Animator;

class DismissAnimatorListener implements Animator.AnimatorListener {

  final PromptSplash finalScreen;

  DismissAnimatorListener(PromptSplash finalScreen) {
    this.finalScreen = finalScreen;
  }

  @Override
  public void onAnimationStart(Animator animation) {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    finalScreen.parent.removeView(finalScreen.root);
    // Notifying only after removal means whatever the host does next runs once the screen is gone.
    finalScreen.host.onHidden();
  }

  @Override
  public void onAnimationCancel(Animator animation) {
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }

}
