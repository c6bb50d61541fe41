/*
 * Static helper that returns null for a null name and otherwise hands the name to
 * ComponentName.unflattenFromString.
 */
package io.dormetia.launcher;

import android.content.ComponentName;

/**
 * Turns a stored item name, the flattened component name (see AppInfo.getKey), back into the
 * component. Null when the name is not one.
 */
final class NameParser {
    private NameParser() {
    }

    static ComponentName parse(String name) {
        return name == null ? null : ComponentName.unflattenFromString(name);
    }
}
