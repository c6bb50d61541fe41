package io.dormetia.launcher.onboarding;

import android.view.MotionEvent;

/**
 * A listener notified of touches on the prompt view.
 */
public interface PromptTouchListener {
    /**
     * target is true for taps inside the inner circle or on the detail text. cancel is true only
     * for the detail text.
     */
    void onPromptTouch(MotionEvent event, boolean target, boolean cancel);
}
