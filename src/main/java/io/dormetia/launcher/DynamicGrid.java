/*
 * Computes a fresh GridSize on every call from the display metrics and the preferences: device
 * defaults from the screen size in dp, then either the preset's offset or the stored custom
 * counts, then the cell size in px. Nothing is cached, so the home screen compares successive
 * results to notice a changed setting.
 */
package io.dormetia.launcher;

import android.content.Context;
import android.util.DisplayMetrics;

import io.dormetia.launcher.settings.Preferences;

/**
 * Works out the home grid from the screen and the stored grid-size option each time it is asked,
 * so a changed setting shows on the next layout.
 */
public class DynamicGrid {
    /** Smallest cell, in dp, that the default grid allows. */
    private static final int MIN_CELL_WIDTH_DP = 80;
    /**
     * Smallest cell height, in dp, that the default grid allows.
     */
    private static final int MIN_CELL_HEIGHT_DP = 96;

    private final Context context;

    public DynamicGrid(Context context) {
        this.context = context;
    }

    public GridSize getGridSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        GridSize grid = new GridSize();
        // Example: 1080 px wide at density 3 is 360 dp, and 360 / 80 gives 4 columns; a screen
        // under 240 dp wide still gets 3.
        grid.defaultColumns = Math.max(3, (int) (metrics.widthPixels / metrics.density) / MIN_CELL_WIDTH_DP);
        // Example: 2160 px high at density 3 is 720 dp, and 720 / 96 gives 7 rows, never fewer
        // than 3.
        grid.defaultRows = Math.max(3, (int) (metrics.heightPixels / metrics.density) / MIN_CELL_HEIGHT_DP);
        GridSizeOption option = GridSizeOption.fromValue(Preferences.getDynamicGridSize(context));
        if (option == GridSizeOption.Custom) {
            grid.numRows = Preferences.getHomeRows(context, grid.defaultRows);
            grid.numColumns = Preferences.getHomeColumns(context, grid.defaultColumns);
        } else {
            // Presets add their value to both counts: with 7 by 4 defaults, Cozy gives 8 rows and
            // 5 columns, Condensed 9 and 6.
            grid.numRows = grid.defaultRows + option.getValue();
            grid.numColumns = grid.defaultColumns + option.getValue();
        }
        // numColumns is a float, so this is float division: 1080 px over 5 columns gives 216.0.
        // The cell is measured over the whole screen.
        grid.cellWidth = metrics.widthPixels / grid.numColumns;
        grid.cellHeight = metrics.heightPixels / grid.numRows;
        return grid;
    }
}
