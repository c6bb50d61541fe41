/*
 * Dialog button handler that finishes a pending add. Whichever button is pressed, the button index
 * is ignored and the held item, the parsed name and the item info go to the launcher's
 * completeAdd.
 */
package io.dormetia.launcher;

import android.content.DialogInterface;

class AddItemClickListener implements DialogInterface.OnClickListener {
    final Launcher launcher;
    final PendingAddItem item;
    final String name;
    final ItemInfo info;

    AddItemClickListener(Launcher launcher, PendingAddItem item, String name, ItemInfo info) {
        this.launcher = launcher;
        this.item = item;
        this.name = name;
        this.info = info;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.launcher.completeAdd(this.item, NameParser.parse(this.name), this.info);
    }
}
