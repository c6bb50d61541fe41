/*
 * Plain data for one settings row: the factories fix kind by row style, and value is the row id
 * that bind and click code switch on.
 */
package io.dormetia.launcher.settings;

class SettingsItem {
    public int kind;
    public int value;
    public int titleRes;
    /**
     * Filled in by warningItem; the other factories leave it null.
     */
    public String warningText;

    public SettingsItem(int kind, int value, int titleRes) {
        this.kind = kind;
        this.value = value;
        this.titleRes = titleRes;
    }

    static SettingsItem header(int titleRes) {
        // Headers get value -1, which no bind or click case matches.
        return new SettingsItem(0, -1, titleRes);
    }

    static SettingsItem action(int value, int titleRes) {
        return new SettingsItem(1, value, titleRes);
    }

    static SettingsItem switchItem(int value, int titleRes) {
        return new SettingsItem(2, value, titleRes);
    }

    static SettingsItem warningItem(int value, int titleRes, String warningText) {
        SettingsItem item = new SettingsItem(3, value, titleRes);
        item.warningText = warningText;
        return item;
    }
}
