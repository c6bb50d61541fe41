/*
 * Relays callout and keyboard events to the onboarding controller, forwarding only show and hidden
 * events.
 */
package io.dormetia.launcher.onboarding;

import android.view.MotionEvent;

import io.dormetia.launcher.keyboard.KeyboardListener;

class ControllerDelegate implements CalloutListener, KeyboardListener {

  final OnboardingController controller;

  ControllerDelegate(OnboardingController controller) {
    this.controller = controller;
  }

  @Override
  public void onShow() {
    controller.onShow();
  }

  @Override
  public void onTouch(MotionEvent evt, boolean inner) {
  }

  @Override
  public void onDismiss() {
  }

  @Override
  public void onHidden() {
    controller.onHidden();
  }


  @Override
  public void onSelectedKeyClicked() {
    // A click on the highlighted key counts as a focal-point touch, so the controller hides its
    // tooltip and runs any pending touch action.
    controller.onTouch(null, true);
  }

}
