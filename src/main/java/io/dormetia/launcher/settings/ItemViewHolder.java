/*
 * Holds a clickable settings row and is its own click listener: onClick dispatches on the row id
 * that onBindViewHolder stored in type, calling adapter helpers or the adapter's SettingsCallbacks
 * listener.
 */
package io.dormetia.launcher.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.dormetia.launcher.R;

class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final SettingsAdapter adapter;
    public final View itemView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView iconView;
    /**
     * Defaults to 0, which is a real id (the home screen scroll effect row), so the holder has to
     * be bound before it can be clicked.
     */
    public int type;

    public ItemViewHolder(SettingsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        this.itemView.setOnClickListener(this);

        this.titleView = itemView.findViewById(R.id.title);
        this.subtitleView = itemView.findViewById(R.id.subtitle);
        this.iconView = itemView.findViewById(R.id.icon);
    }

    // Item ids as assigned in SettingsAdapter.buildItems(); 10 is the default launcher warning.
    @Override
    public void onClick(View view) {

        switch (type) {
            case 7:
                adapter.showSortModeDialog();
                break;
            case 5:
                adapter.cycleDrawerType();
                // Refreshes this row and the one after it, because the drawer scroll effect row
                // follows it and that row's enabled state depends on the drawer type.
                adapter.notifyItemRangeChanged(getAdapterPosition(), 2);
                break;
            case 0:
                // These calls use adapter.listener, so setListener must have run before any row is
                // clicked.
                adapter.listener.showScrollEffectPicker(false);
                break;
            case 6:
                adapter.listener.showScrollEffectPicker(true);
                break;
            case 9:
                adapter.listener.showKeyboardLanguages();
                break;
            case 10:
                adapter.openDefaultLauncherSettings();
                break;
            case 11:
                adapter.showTutorial();
                break;
            case 4:
                adapter.listener.showGridSizePicker();
                break;
        }
    }

    /**
     * Leaves the icon untouched; only the row and its two text views change.
     */
    public void setItemEnabled(boolean enabled) {
        this.itemView.setEnabled(enabled);
        this.titleView.setEnabled(enabled);
        this.subtitleView.setEnabled(enabled);
    }
}
