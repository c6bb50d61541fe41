/*
 * Holds the title view of a section header row, which onBindViewHolder fills from the item's
 * string resource; header rows take no clicks.
 */
package io.dormetia.launcher.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.dormetia.launcher.R;

class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    final SettingsAdapter adapter;

    public HeaderViewHolder(SettingsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.titleView = itemView.findViewById(R.id.title);
    }
}
