/*
 * Mutable record shared between DragController and the drop: filled at drag start, its x and y
 * updated in window coordinates on every move, then handed to Launcher.onDrop and the source.
 */
package io.dormetia.launcher;

/**
 * One drag in progress: the dragged item (the view's tag), its source and the drop point.
 */
public class DragObject {
    public Object dragInfo;
    public DragSource dragSource;
    public int x;
    public int y;
    public boolean deferCleanup;
}
