/*
 * Handler that drives widget auto-advance. Each message with what equal to 1 posts an advance for
 * every tracked widget's advance view and then schedules the next round, so the cycle repeats;
 * messages with other values are ignored.
 */
package io.dormetia.launcher;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Advanceable;

class AutoAdvanceHandler extends Handler {
    final Launcher launcher;

    AutoAdvanceHandler(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        if (message.what == 1) {
            int i = 0;
            for (View view : this.launcher.widgetsToAdvance.keySet()) {
                View advanceView = view.findViewById(this.launcher.widgetsToAdvance.get(view).autoAdvanceViewId);
                // Stagger the advances so the widgets do not all change at once.
                int delay = i * 250;
                // Delays grow by 250 ms per widget: the first widget gets 0 ms and the third gets
                // 500 ms.
                if (advanceView instanceof Advanceable) {
                    postDelayed(AdvanceViewRunnable.create(advanceView), delay);
                }
                // Incremented for every widget, advanceable or not, so a skipped widget still
                // takes up its slot of delay.
                i++;
            }
            this.launcher.scheduleAdvance(Launcher.ADVANCE_INTERVAL);
        }
    }
}
