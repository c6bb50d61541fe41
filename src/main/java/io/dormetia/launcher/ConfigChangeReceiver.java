/*
 * Broadcast receiver that reapplies the launcher's current state whenever any intent arrives.
 */
package io.dormetia.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConfigChangeReceiver extends BroadcastReceiver {
    final Launcher launcher;

    ConfigChangeReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // If applyState returns false, resetState(false) is called in its place.
        if (!this.launcher.applyState(this.launcher.state, true)) {
            this.launcher.resetState(false);
        }
    }
}
