package io.dormetia.launcher;

import android.view.MotionEvent;
import android.view.View;

class HapticTouchListener implements View.OnTouchListener {
    final Launcher launcher;

    HapticTouchListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Masking with 255 keeps the action code. Code 0 is ACTION_DOWN, so feedback fires once at
        // the start of each touch.
        if ((motionEvent.getAction() & 255) == 0) {
            view.performHapticFeedback(1);
        }
        // Returning false leaves the event to the view's other touch handling.
        return false;
    }
}
