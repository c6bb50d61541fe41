/*
 * Implemented by the view a drag starts from; DragController calls onDropCompleted once per drag,
 * with the workspace as target and success false for a cancel or a refused drop.
 */
package io.dormetia.launcher;

import android.view.View;

/**
 * Where a drag started; told when its drop is over.
 */
public interface DragSource {
    boolean supportsFling();

    float getIntrinsicIconScaleFactor();

    void onDropCompleted(View target, DragObject dragObject, boolean success);
}
