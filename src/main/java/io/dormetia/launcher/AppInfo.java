/*
 * Pairs a fixed identity, the component, with the mutable placement inherited from ItemInfo;
 * loading builds one per launchable activity, and workspace entries are copies made by
 * getDragItem. Because equals and hashCode use only the component, entries read back from
 * preferences with no title or icon match the loaded ones in indexOf, contains and removeAll.
 */
package io.dormetia.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * A launchable activity: its component, label and icon, and the rank search results are sorted by.
 * Two entries are equal when they start the same component.
 */
public class AppInfo extends ItemInfo {
    private final ComponentName componentName;
    private final Bitmap iconBitmap;
    private int rank;
    public long firstInstallTime;

    public AppInfo(ComponentName componentName, String title, Bitmap iconBitmap) {
        this.componentName = componentName;
        this.title = title;
        this.iconBitmap = iconBitmap;
    }

    public String getTitle() {
        // A null title, as in entries rebuilt from saved items, reads as an empty string, so
        // sorting and labels never meet null.
        return title == null ? "" : title.toString();
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    /**
     * The flattened component name, under which launches are counted.
     */
    public String getKey() {
        return componentName.flattenToString();
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * A fresh copy for a drop to place, so this entry keeps its own page and cell.
     */
    public AppInfo getDragItem() {
        // The copy keeps component, title, icon and install time but not the rank, and starts
        // unplaced with page -1 until the caller places it.
        AppInfo item = new AppInfo(componentName, getTitle(), iconBitmap);
        item.firstInstallTime = firstInstallTime;
        return item;
    }

    public Intent getIntent() {
        // NEW_TASK puts the app in its own task rather than the home screen's, and
        // RESET_TASK_IF_NEEDED brings an app that is already running back as a launcher start
        // would.
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public boolean equals(Object o) {
        // Only the component counts: two entries for the same activity are equal whatever their
        // title, icon, page or cell.
        return o instanceof AppInfo && componentName.equals(((AppInfo) o).componentName);
    }

    @Override
    public int hashCode() {
        return componentName.hashCode();
    }

    @Override
    public String toString() {
        // The flattened component shown here is the same string that saved workspace items carry.
        return "AppInfo(" + getKey() + ")";
    }
}
