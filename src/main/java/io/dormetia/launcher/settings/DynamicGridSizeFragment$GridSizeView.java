package io.dormetia.launcher.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import io.dormetia.launcher.R;

/**
 * A view with a small preview of the home screen grid.
 */
public class DynamicGridSizeFragment$GridSizeView extends View {

    private Paint gridPaint;
    private int backgroundColor;
    /**
     * With zero rows or columns, only the background is drawn, because both loops start at 1.
     */
    private int rows = 0;
    private int columns = 0;

    public DynamicGridSizeFragment$GridSizeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        final Resources resources = context.getResources();
        gridPaint = new Paint();
        gridPaint.setColor(resources.getColor(R.color.dynamic_grid_preview_foreground));
        backgroundColor = resources.getColor(R.color.dynamic_grid_preview_background);
    }

    public void setGridSize(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        canvas.drawColor(backgroundColor);
        // Only interior lines are drawn, so n rows give n - 1 lines. For example, 5 rows in 500 px
        // of height put lines at 100, 200, 300 and 400 below the top padding.
        for (int i = 1; i < rows; i++) {
            float y = top + (height / rows) * i;
            canvas.drawLine(left, y, left + width, y, gridPaint);
        }
        for (int i = 1; i < columns; i++) {
            float x = left + (width / columns) * i;
            canvas.drawLine(x, top, x, top + height, gridPaint);
        }
    }
}
