/*
 * An immutable pair of grid dimensions, set once in the constructor and read through public final
 * fields.
 */
package io.dormetia.launcher.model;

/**
 * What one bind batch needs besides its two lists: the grid its items are bound into, as rows and
 * columns of the dynamic grid.
 */
public class BindUnit {
    public final int rows;
    public final int columns;

    public BindUnit(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }
}
