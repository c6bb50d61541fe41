/*
 * Dialog button handler that forwards each click to the launcher's onNamedDialogClick together
 * with the package name captured at creation.
 */
package io.dormetia.launcher;

import android.content.DialogInterface;

final class NamedClickListener implements DialogInterface.OnClickListener {
    private final Launcher launcher;
    private final String packageName;

    private NamedClickListener(Launcher launcher, String packageName) {
        this.launcher = launcher;
        this.packageName = packageName;
    }

    public static DialogInterface.OnClickListener create(Launcher launcher, String packageName) {
        return new NamedClickListener(launcher, packageName);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // Unlike AddItemClickListener, the dialog and the clicked button index are passed on, so
        // the launcher can tell which button was pressed.
        this.launcher.onNamedDialogClick(this.packageName, dialogInterface, i);
    }
}
