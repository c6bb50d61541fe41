/*
 * Maps the stored grid-size setting to an enum whose value is both the settings-list position and,
 * for presets, the offset DynamicGrid adds.
 */
package io.dormetia.launcher;

/**
 * The grid-size setting. A preset's value is added to the default rows and columns; Custom uses
 * the stored rows and columns. Values are the positions in the settings list.
 */
public enum GridSizeOption {
    /**
     * Comfortable adds 0, Cozy 1 and Condensed 2; Custom's 3 is never added, because DynamicGrid
     * reads the stored rows and columns for it instead.
     */
    Comfortable(0), Cozy(1), Condensed(2), Custom(3);

    private final int value;

    GridSizeOption(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static GridSizeOption fromValue(int value) {
        for (GridSizeOption option : values()) {
            if (option.value == value) {
                return option;
            }
        }
        // Unknown stored values fall back to Comfortable, which leaves the defaults unchanged.
        return Comfortable;
    }
}
