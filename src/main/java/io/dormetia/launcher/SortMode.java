/*
 * Maps drawer sort orders to and from integers; fromValue falls back to Title for any unknown
 * integer, e.g. 5 or -1.
 */
package io.dormetia.launcher;

/**
 * How the drawer orders apps. Values are the positions in the sort dialog.
 */
public enum SortMode {
    Title(0), LaunchCount(1), InstallTime(2);

    private final int value;

    SortMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SortMode fromValue(int value) {
        for (SortMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return Title;
    }
}
