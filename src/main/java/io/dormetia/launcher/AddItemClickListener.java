package io.dormetia.launcher;

import android.content.DialogInterface;

class AddItemClickListener implements DialogInterface.OnClickListener {
    final Launcher launcher;
    final PendingAddItem item;
    final String name;
    final ItemInfo info;

    AddItemClickListener(Launcher launcher, PendingAddItem pendingAddItem, String str, ItemInfo itemInfo) {
        this.launcher = launcher;
        this.item = pendingAddItem;
        this.name = str;
        this.info = itemInfo;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // The stored name is parsed only when the button is clicked. The clicked button index is
        // not used.
        this.launcher.completeAdd(this.item, NameParser.parse(this.name), this.info);
    }
}
