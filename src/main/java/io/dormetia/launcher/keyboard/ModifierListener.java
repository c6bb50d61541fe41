/*
 * Both callbacks take no arguments, so each one reports only which key was tapped.
 */
package io.dormetia.launcher.keyboard;

/**
 * Receives the keys that change the layout rather than the text: symbols (-3) and language
 * switch (-10).
 */
public interface ModifierListener {

    void onSymbolsSwitch();

    void onLanguageSwitch();
}
