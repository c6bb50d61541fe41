/*
 * Waits until the contacts gallery has been laid out with a width above zero. It then sizes the
 * contact items from that width and the grid's cell size, and unregisters itself.
 */
package io.dormetia.launcher.search;

import android.view.ViewTreeObserver;

import io.dormetia.launcher.GridSize;

class ResultLayoutListener implements ViewTreeObserver.OnPreDrawListener {

    final ResultHandler owner;
    final GridSize config;

    ResultLayoutListener(ResultHandler owner, GridSize config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public boolean onPreDraw() {
        // While the width is still 0, the frame draws normally and the listener stays registered.
        // On the sizing pass it returns false, which skips that frame so the next one draws with
        // the new item size.
        boolean pending;
        if (owner.contactsGallery.getWidth() > 0) {
            applyWidth(owner.contactsGallery.getWidth());
            owner.contactsGallery.getViewTreeObserver()
                    .removeOnPreDrawListener(this);
            pending = false;
        } else {
            pending = true;
        }
        return pending;
    }

    private void applyWidth(int width) {
        // Float division then truncation: a width of 1000 with cells 216 wide gives 4.63,
        // truncated to 4 columns.
        int columnCount = (int) (width /
                (config.getCellWidth() + 0.0f));
        // Each contact item is one cell: 1080 / 5 gives items 216 px wide, as high as a cell.
        owner.contactsAdapter.setItemSize(width / columnCount, (int) config.cellHeight);
    }
}
