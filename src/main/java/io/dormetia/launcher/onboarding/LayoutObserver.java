package io.dormetia.launcher.onboarding;

import android.view.ViewTreeObserver;

/**
 * This is a layout listener that only forwards to the {@link PromptController#updateTargetPosition()} method.
 */
/*package*/ class LayoutObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * This holds the controller until it is removed from the tree observer.
     */
    final PromptController controller;

    /**
     * Instantiate a new listener for the given tap target controller.
     *
     * @param controller The controller to perform layout updates on
     */
    LayoutObserver(PromptController controller) {
        this.controller = controller;
    }

    @Override
    public void onGlobalLayout() {
        // This runs on every global layout pass while registered, so the full text layout is
        // redone each time.
        controller.updateTargetPosition();
    }
}
