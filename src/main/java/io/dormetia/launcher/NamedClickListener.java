package io.dormetia.launcher;

import android.content.DialogInterface;

/**
 * Dialog click listener that passes a name, fixed at creation, ahead of the dialog and the clicked
 * button index to Launcher.onNamedDialogClick.
 */
final class NamedClickListener implements DialogInterface.OnClickListener {
    private final Launcher launcher;
    private final String packageName;

    private NamedClickListener(Launcher launcher, String str) {
        this.launcher = launcher;
        this.packageName = str;
    }

    public static DialogInterface.OnClickListener create(Launcher launcher, String str) {
        return new NamedClickListener(launcher, str);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.launcher.onNamedDialogClick(this.packageName, dialogInterface, i);
    }
}
