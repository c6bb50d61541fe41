/*
 * Base placement record for app entries and widgets: the home screen sets page and cell through
 * place, and bindItem may move an item to another page or cell when its own is taken.
 */
package io.dormetia.launcher;

/**
 * Something placed on a workspace page: its page and cell, and the title shown under it. A page
 * of -1 means the item is not placed yet.
 */
public class ItemInfo {
    public int page = -1;
    public int cellX;
    public int cellY;
    public CharSequence title;
}
