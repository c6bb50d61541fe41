/*
 * Adapter that receives prompt view touches as a PromptTouchListener and passes the event and its
 * inside and hint flags unchanged to the owning Callout's handleTouch.
 */
package io.dormetia.launcher.onboarding;

import android.view.MotionEvent;

final class CalloutTouchListener implements PromptTouchListener {
    private final Callout callout;

    private CalloutTouchListener(Callout callout) {
        this.callout = callout;
    }

    public static PromptTouchListener create(Callout callout) {
        return new CalloutTouchListener(callout);
    }

    @Override
    public void onPromptTouch(MotionEvent event, boolean inside, boolean hintTouched) {
        callout.handleTouch(event, inside, hintTouched);
    }
}
