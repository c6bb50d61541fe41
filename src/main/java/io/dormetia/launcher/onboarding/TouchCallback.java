package io.dormetia.launcher.onboarding;

import android.view.MotionEvent;

/**
 * Receives the touches on a {@link PromptOverlay}.
 */
interface TouchCallback {
    /**
     * targetTapped is true when the touch lies inside the inner circle around the target.
     */
    void onTouch(MotionEvent event, boolean targetTapped);
}
