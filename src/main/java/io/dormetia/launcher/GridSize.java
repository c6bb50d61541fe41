/*
 * Plain value object filled by DynamicGrid.getGridSize; the counts are floats so the cell division
 * is done in floating point, and the getters truncate them to whole rows and columns for layouts.
 */
package io.dormetia.launcher;

/**
 * The home grid for this screen: the rows and columns in use, the device defaults they are
 * derived from, and the size of one cell in px.
 */
public class GridSize {
    public float numRows;
    public float numColumns;
    public int defaultRows;
    public int defaultColumns;
    public float cellWidth;
    public float cellHeight;

    public int getRowCount() {
        // Truncates, so 4.9 would read as 4.
        return (int) numRows;
    }

    public int getColumnCount() {
        return (int) numColumns;
    }

    public float getCellWidth() {
        return cellWidth;
    }
}
