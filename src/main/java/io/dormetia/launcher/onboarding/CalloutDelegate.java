/*
 * Base for callouts that holds an optional CalloutListener and relays show, touch, dismiss and
 * hidden events to it. Each relay is skipped when no listener is set, and subclasses must
 * implement hide().
 */
package io.dormetia.launcher.onboarding;

import android.view.MotionEvent;

abstract class CalloutDelegate {
    protected CalloutListener listener;

    protected void notifyShow() {
        if (listener != null) {
            listener.onShow();
        }
    }

    protected void forwardTouch(MotionEvent event, boolean insideHotspot) {
        if (listener != null) {
            listener.onTouch(event, insideHotspot);
        }
    }

    protected void notifyDismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    protected void notifyHidden() {
        if (listener != null) {
            listener.onHidden();
        }
    }

    public abstract void hide();
}
