/*
 * Forwards taps on grid size list rows to DynamicGridSizeFragment.onGridOptionClick; the fragment
 * makes one instance through the static factory and the adapter attaches it to every row.
 */
package io.dormetia.launcher.settings;

import android.view.View;

/**
 * Handles the onClick callback for the Grid Size options.
 */
final class GridOptionClickListener implements View.OnClickListener {

    private final DynamicGridSizeFragment fragment;

    private GridOptionClickListener(final DynamicGridSizeFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final DynamicGridSizeFragment fragment) {
        return new GridOptionClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onGridOptionClick(view);
    }
}
