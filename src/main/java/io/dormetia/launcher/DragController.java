/*
 * Keeps the one drag in progress in dragObject and its floating picture in dragView, both null
 * when no drag runs. startDrag sets them up; the Launcher then passes each touch to onTouchEvent,
 * which follows the finger and, on up or cancel, tears both down, asks Launcher.onDrop to place
 * the item and reports the outcome to the source. moveTo needs both fields set, so it runs only
 * inside a drag.
 */
package io.dormetia.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.dormetia.launcher.analytics.Analytics;

import java.util.Collections;

/**
 * Carries a dragged item under the finger: startDrag lifts a picture of the view, the Launcher
 * hands every touch here while the drag lasts, and lifting the finger drops the item on the
 * workspace and tells the source how the drop went.
 */
public class DragController {
    private final Launcher launcher;
    private final ViewGroup dragLayer;
    private DragObject dragObject;
    private ImageView dragView;

    DragController(Launcher launcher, ViewGroup dragLayer) {
        this.launcher = launcher;
        this.dragLayer = dragLayer;
    }

    /**
     * Drags the item in the view's tag; screenKey names the screen it comes from (see
     * Analytics.screenName).
     */
    public void startDrag(View view, DragSource source, int screenKey) {
        dragObject = new DragObject();
        // The dragged item is whatever the view carries as its tag; Launcher.onDrop accepts only
        // an AppInfo.
        dragObject.dragInfo = view.getTag();
        dragObject.dragSource = source;
        // createBitmap throws for a zero size, so a view not laid out yet gets a 1 by 1 picture
        // instead.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        // The picture is the view as it draws now, label included.
        view.draw(new Canvas(picture));
        dragView = new ImageView(launcher);
        dragView.setImageBitmap(picture);
        // The picture is added at its own size; moveTo reads these LayoutParams to centre it.
        dragLayer.addView(dragView, new FrameLayout.LayoutParams(picture.getWidth(), picture.getHeight()));
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The picture starts centred on the view, in window coordinates like the touches that move
        // it later.
        moveTo(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        Analytics.trackEventWithParams("Drag", "Drag started",
                Collections.singletonMap("screen", Analytics.screenName(screenKey)));
    }

    /**
     * Moves or drops the dragged item, given a touch in window coordinates; false when no drag is
     * going on.
     */
    boolean onTouchEvent(MotionEvent event) {
        if (dragObject == null) {
            return false;
        }
        // Moving first means even the final up event updates x and y, so the drop uses the lift
        // point.
        moveTo((int) event.getX(), (int) event.getY());
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            DragObject drop = dragObject;
            // The drag state is cleared before the drop is handled, so later touches reach the
            // views again.
            dragObject = null;
            dragLayer.removeView(dragView);
            dragView = null;
            // A cancel is a failed drop and Launcher.onDrop is not asked; an up succeeds only if
            // onDrop placed the item.
            boolean success = action == MotionEvent.ACTION_UP && launcher.onDrop(drop);
            drop.dragSource.onDropCompleted(launcher.workspace, drop, success);
        }
        // Every event of a drag is consumed, so the views under it see none of them.
        return true;
    }

    private void moveTo(int x, int y) {
        dragObject.x = x;
        dragObject.y = y;
        int[] origin = new int[2];
        dragLayer.getLocationInWindow(origin);
        // Translation is relative to the drag layer, less half the picture so its centre sits
        // under the finger. Example: touch at (500, 800), layer at (0, 60) in the window, 200 by
        // 200 picture gives translation (400, 640).
        dragView.setTranslationX(x - origin[0] - dragView.getLayoutParams().width / 2f);
        dragView.setTranslationY(y - origin[1] - dragView.getLayoutParams().height / 2f);
    }
}
