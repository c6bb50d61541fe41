/*
 * Dialog button handler that forwards each click to the launcher's onViewDialogClick along with a
 * view and a removeKind value, both captured at creation. This lets one dialog result act on the
 * view that opened it.
 */
package io.dormetia.launcher;

import android.content.DialogInterface;
import android.view.View;

final class ViewClickListener implements DialogInterface.OnClickListener {
    private final Launcher launcher;
    private final View view;
    private final int removeKind;

    private ViewClickListener(Launcher launcher, View view, int i) {
        this.launcher = launcher;
        this.view = view;
        this.removeKind = i;
    }

    public static DialogInterface.OnClickListener create(Launcher launcher, View view, int i) {
        return new ViewClickListener(launcher, view, i);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // removeKind is the value given to create. The clicked button index arrives separately as i.
        this.launcher.onViewDialogClick(this.view, this.removeKind, dialogInterface, i);
    }
}
