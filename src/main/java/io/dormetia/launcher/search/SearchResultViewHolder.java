/*
 * Holds one app result row's label, icon and the AppInfo bound to it. A tap asks the adapter's
 * ResultHandler to launch that app and a long press asks it to start a drag, both passing the icon
 * view rather than the whole row.
 */
package io.dormetia.launcher.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.dormetia.launcher.AppInfo;
import io.dormetia.launcher.R;

class SearchResultViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    public final TextView label;
    public final ImageView icon;
    public AppInfo app;

    final SearchResultAdapter owner;

    SearchResultViewHolder(SearchResultAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        // app stays null until the adapter binds this row.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        label = itemView.findViewById(R.id.label);
        icon = itemView.findViewById(R.id.image);
    }

    @Override
    public void onClick(View view) {
        owner.owner.launchApp(icon, app);
    }

    @Override
    public boolean onLongClick(View view) {
        owner.owner.startDrag(icon, app);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
