/*
 * onSymbolAdded carries the text to append; onSymbolRemoved carries nothing.
 */
package io.dormetia.launcher.keyboard;

/**
 * Receives the text typed on the keyboard: a key's label or a space, and deletes.
 */
public interface OutputListener {

    void onSymbolAdded(String symbol);

    void onSymbolRemoved();
}
