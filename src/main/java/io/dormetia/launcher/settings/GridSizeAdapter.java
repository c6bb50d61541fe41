/*
 * Supplies the grid size list from an array of string resource ids, one row per option, where each
 * row's position doubles as the option value. getView reuses or inflates a settings row,
 * highlights the row matching the fragment's current gridSize, fills the custom row's title with
 * the saved row and column counts, and tags the row with its position for the shared click
 * listener.
 */
package io.dormetia.launcher.settings;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dormetia.launcher.GridSizeOption;
import io.dormetia.launcher.R;
import io.dormetia.launcher.RtlUtils;

/**
 * Adapter for the Dynamic Grid Size ListView.
 */
class GridSizeAdapter extends BaseAdapter {

    final DynamicGridSizeFragment fragment;
    Context context;
    int[] titleIds;


    public GridSizeAdapter(DynamicGridSizeFragment fragment, Context context, int[] titleIds) {
        this.fragment = fragment;
        this.context = context;
        this.titleIds = titleIds;
    }

    @Override
    public int getCount() {
        return titleIds.length;
    }

    @Override
    public Object getItem(int position) {
        return context.getString(titleIds[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.settings_pane_list_item, parent, false);
            // The subtitle is hidden only when a row is first inflated; a reused row already has
            // it hidden.
            view.findViewById(R.id.subtitle).setVisibility(View.GONE);
        } else {
            view = convertView;
        }
        TextView textView = view.findViewById(R.id.title);
        // Titles are right-aligned when the fragment's configuration is right-to-left.
        if (RtlUtils.isRtl(
                fragment.getResources().getConfiguration())) {
            textView.setGravity(Gravity.RIGHT);
        }
        view.setBackgroundResource(position == fragment.gridSize.getValue() ?
                R.color.settings_bg_color : android.R.color.transparent);
        if (position == GridSizeOption.Custom.getValue()) {
            // The custom title is a format string taking the row and column counts, read from
            // saved preferences with the grid defaults as fallback; with nothing saved and a
            // 5-by-4 default it shows 5 and 4.
            int rows = Preferences.getHomeRows(fragment.getActivity(), fragment.getGridInfo().defaultRows);
            int columns = Preferences.getHomeColumns(fragment.getActivity(), fragment.getGridInfo().defaultColumns);
            textView.setText(context.getString(titleIds[position], rows, columns));
        } else {
            textView.setText(titleIds[position]);
        }
        view.setOnClickListener(fragment.gridClickListener);
        // onGridOptionClick reads this tag to learn which option was tapped.
        view.setTag(position);
        return view;
    }
}
