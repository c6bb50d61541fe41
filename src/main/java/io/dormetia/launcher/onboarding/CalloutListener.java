package io.dormetia.launcher.onboarding;

import android.view.MotionEvent;

/**
 * Receives callout events. onHidden fires only after the callout view has been removed from its
 * container.
 */
public interface CalloutListener {
    /**
     * Called when the click circle is shown
     */
    void onShow();

    /**
     * Called when the click circle is touched
     *
     * @param event          the MotionEvent
     * @param insideHotspot whether the touch intersects the circle
     */
    void onTouch(MotionEvent event, boolean insideHotspot);

    /**
     * Called when a touch dismisses the prompt
     */
    void onDismiss();

    /**
     * Called after the prompt view has been removed
     */
    void onHidden();
}
