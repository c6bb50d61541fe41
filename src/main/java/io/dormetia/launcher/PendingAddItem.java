/*
 * Immutable holder for a target page and cell coordinates, kept until the add is confirmed.
 */
package io.dormetia.launcher;

/**
 * Where an item is to be added once the user confirms it: a workspace page and a cell on it.
 */
class PendingAddItem {
    final int page;
    final int cellX;
    final int cellY;

    PendingAddItem(int page, int cellX, int cellY) {
        this.page = page;
        this.cellX = cellX;
        this.cellY = cellY;
    }
}
