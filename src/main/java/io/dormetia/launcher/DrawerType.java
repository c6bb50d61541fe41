/*
 * Maps the stored drawer-type setting to a layout choice; the int value is what preferences hold,
 * and the home screen shows Drawer as one vertical list.
 */
package io.dormetia.launcher;

/**
 * How the apps drawer pages: one scrolling list or horizontal pages.
 */
public enum DrawerType {
    Drawer(0), Pager(1);

    private final int value;

    DrawerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DrawerType fromValue(int value) {
        for (DrawerType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // An unknown stored value falls back to Drawer, so 5 reads as Drawer.
        return Drawer;
    }
}
