/*
 * RecyclerView adapter for app search results. setApps replaces the whole list and refreshes it,
 * and each row is inflated from the app item layout and bound with the app's title, icon and
 * AppInfo. The number of visible items is capped at columns times rows. Its view holders call back
 * into the owning ResultHandler to launch or drag an app.
 */
package io.dormetia.launcher.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.dormetia.launcher.AppInfo;
import io.dormetia.launcher.R;
import io.dormetia.launcher.util.LogBuffer;
import io.dormetia.launcher.util.Logger;

import java.util.Collections;
import java.util.List;

class SearchResultAdapter extends RecyclerView.Adapter {

    final ResultHandler owner;

    /**
     * Starts as an empty list, so the item count is 0 before the first setApps.
     */
    private List apps;
    private int columnCount;
    private int rowCount;

    SearchResultAdapter(ResultHandler owner, int columnCount, int rowCount) {
        this.owner = owner;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        apps = Collections.emptyList();
    }

    public void setApps(List results) {
        Logger.debug("Setting new apps");
        Long start = LogBuffer.currentTimestamp();
        // The given list is stored by reference, not copied, and must not be null because
        // getItemCount reads its size.
        apps = results;

        notifyDataSetChanged();
        LogBuffer.recordTimestamp(start, "Setting new apps");
        LogBuffer.markEvent("from-search-to-first-result",
                "from-search-to-first-result");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createResultViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindResultViewHolder((SearchResultViewHolder) holder, position);
    }

    public SearchResultViewHolder createResultViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.search_result_item_app, parent, false);
        return new SearchResultViewHolder(this, root);
    }

    public void bindResultViewHolder(SearchResultViewHolder holder, int position) {
        // Positions are bounded by getItemCount, so they stay below both the list size and the
        // cap.
        AppInfo app = (AppInfo) apps.get(position);
        holder.label.setText(app.getTitle());
        holder.icon.setImageBitmap(app.getIconBitmap());
        holder.app = app;
    }

    @Override
    public int getItemCount() {
        // With 4 columns and 2 rows, 11 apps show as 8 items and 5 apps show as 5.
        return Math.min(apps.size(), columnCount * rowCount);
    }

    AppInfo getApp(int position) {
        // Returns null for positions past the end of the list instead of throwing. The row cap
        // does not apply here: position 9 of 11 apps returns an app that is not displayed.
        return apps.size() > position ? (AppInfo) apps.get(position) : null;
    }

    void setRowCount(int newRowCount) {
        // A new row count changes the cap, so the whole list is rebound.
        rowCount = newRowCount;
        notifyDataSetChanged();
    }
}
