/*
 * Mutable, package-private holder for the current keyboard row and the symbols, shifted and locked
 * flags.
 */
package io.dormetia.launcher.keyboard;

final class KeyState {

    int row;
    boolean symbols;
    boolean shifted;
    boolean locked;

    public KeyState() {
    }
}
