/*
 * The callback takes no arguments, so it reports only that the tap happened.
 */
package io.dormetia.launcher.keyboard;

/**
 * Told when the key selected through KeyboardView.selectKeyByLabel is tapped.
 */
public interface KeyboardListener {

    void onSelectedKeyClicked();
}
