package io.dormetia.launcher.onboarding;

import android.view.MotionEvent;

/**
 * A touch callback that forwards the call to the tap target's controller.
 */
/*package*/ final class ControllerTouchCallback implements TouchCallback {
    /**
     * This holds a strong reference, so the controller lives as long as the overlay keeps this
     * callback.
     */
    private final PromptController controller;
    private ControllerTouchCallback(PromptController controller) { this.controller = controller; }

    /**
     * Utility method to create a new {@link ControllerTouchCallback}.
     *
     * @param controller The tap target controller to forward calls to
     * @return The new callback
     */
    public static TouchCallback forController(PromptController controller) {
        return new ControllerTouchCallback(controller);
    }

    @Override
    public void onTouch(MotionEvent event, boolean targetTapped) {
        // In handleTouch, targetTapped selects the target-touch
        // versus outer-touch dismissal rule.
        controller.handleTouch(event, targetTapped);
    }
}
