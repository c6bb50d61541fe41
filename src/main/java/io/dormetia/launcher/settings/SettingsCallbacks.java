/*
 * Screen actions that settings rows delegate to the hosting component.
 */
package io.dormetia.launcher.settings;

interface SettingsCallbacks {

    void showScrollEffectPicker(boolean isDrawer);

    void showKeyboardLanguages();

    void showGridSizePicker();
}
