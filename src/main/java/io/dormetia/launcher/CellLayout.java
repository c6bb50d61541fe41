/*
 * A fixed grid of equal cells: children carry LayoutParams naming their cell and span, onMeasure
 * sizes each child to its span's share of the page and onLayout puts it at its cell's corner.
 * isOccupied and findEmptyCell let the home screen place items, and cellAt, with the recorded
 * touch point or a drop point, turns a position into a cell.
 */
package io.dormetia.launcher;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page: rows x columns equal cells, each child placed on its cell and spanning spanX x spanY
 * cells. It keeps where the last touch went down, so that a long press knows its cell.
 */
class CellLayout extends ViewGroup {
    final int rows;
    final int columns;
    /**
     * Last ACTION_DOWN position in this view's coordinates, read by the home screen's long-press
     * handler.
     */
    float touchX;
    float touchY;

    CellLayout(Context context, int rows, int columns) {
        super(context);
        this.rows = rows;
        this.columns = columns;
    }

    void addToCell(View child, int cellX, int cellY, int spanX, int spanY) {
        addView(child, new LayoutParams(cellX, cellY, spanX, spanY));
    }

    /**
     * True when a child covers the cell, or when the cell is off the grid.
     */
    boolean isOccupied(int cellX, int cellY) {
        // Treating an off-grid cell as taken makes callers fall back to findEmptyCell, for
        // instance for an item saved on a larger grid.
        if (cellX < 0 || cellY < 0 || cellX >= columns || cellY >= rows) {
            return true;
        }
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            // Example: a child at cell (1, 0) spanning 2 by 2 covers columns 1 and 2 and rows 0
            // and 1, so cell (2, 1) is occupied but (3, 1) is not.
            if (cellX >= lp.cellX && cellX < lp.cellX + lp.spanX
                    && cellY >= lp.cellY && cellY < lp.cellY + lp.spanY) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first free cell, row by row, or null when the page is full.
     */
    int[] findEmptyCell() {
        // Rows outer and columns inner: on a 4-column page with cells (0, 0) and (1, 0) taken, the
        // result is (2, 0).
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                if (!isOccupied(x, y)) {
                    return new int[]{x, y};
                }
            }
        }
        return null;
    }

    /**
     * The cell under a point given in this view's coordinates.
     */
    int[] cellAt(float x, float y) {
        // Example: on a 400 px wide page with 4 columns, x = 250 gives floor(250 * 4 / 400) = 2. A
        // point left of or above the view gives a negative index, which isOccupied counts as
        // occupied.
        return new int[]{(int) Math.floor(x * columns / getWidth()), (int) Math.floor(y * rows / getHeight())};
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only the down position is kept, so a long press reads where it started.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        // Never intercepts, so children still get every touch.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The page takes whatever size it is offered, ignoring the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            // Each child is measured to exactly its span's share; example: 1080 px wide with 5
            // columns gives 216 px for spanX 1 and 432 px for spanX 2.
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(width * lp.spanX / columns, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height * lp.spanY / rows, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // The same integer formula as onMeasure, so a child's left edge and width line up with
            // its cells.
            int left = width * lp.cellX / columns;
            int top = height * lp.cellY / rows;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Measure and layout cast every child's params to this class; addToCell always supplies
        // it.
        return p instanceof LayoutParams;
    }

    static class LayoutParams extends ViewGroup.LayoutParams {
        final int cellX;
        final int cellY;
        final int spanX;
        final int spanY;

        LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            // The base size is not used by this layout's own measuring, which sizes children from
            // their span.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }
}
