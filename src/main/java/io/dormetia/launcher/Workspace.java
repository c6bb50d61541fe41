/*
 * Adds a drawn clock, a fade-in, item removal and wallpaper parallax to the paged view. The clock
 * text is set by updateTime and painted after the pages in dispatchDraw. Layout and every scroll
 * step recompute the wallpaper offset from the horizontal scroll. Pages created here report long
 * presses to the hosting Launcher.
 */
package io.dormetia.launcher;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import java.util.Date;

/**
 * The home pages: app icons and widgets on the cells of each page, and a clock drawn in the top
 * padding above them. A long press on an empty cell opens the widget picker.
 */
public class Workspace extends PagedView {
    private static final int FADE_DURATION = 200;

    private final Paint clockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    String timeText = "";
    /** The wallpaper follows the pages; else it stays centred. */
    boolean wallpaperScroll;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        clockPaint.setColor(getResources().getColor(R.color.workspace_clock));
        clockPaint.setTextAlign(Paint.Align.CENTER);
        // 40 sp, since scaledDensity includes the user's font scale.
        clockPaint.setTextSize(40 * getResources().getDisplayMetrics().scaledDensity);
        clockPaint.setShadowLayer(4, 0, 2, Color.BLACK);
    }

    @Override
    CellLayout createPage() {
        CellLayout page = super.createPage();
        // The context must be the Launcher activity itself; any other context fails this cast when
        // a page is created.
        page.setOnLongClickListener(((Launcher) getContext())::onPageLongClick);
        return page;
    }

    /**
     * Shows the time of the given moment in the clock.
     */
    void updateTime(long millis) {
        // getTimeFormat follows the device's 12- or 24-hour setting, and invalidate makes
        // dispatchDraw paint the new text.
        timeText = DateFormat.getTimeFormat(getContext()).format(new Date(millis));
        invalidate();
    }

    /**
     * Fades the workspace in, after start-up or after a search.
     */
    void show() {
        // Starts from transparent only when hidden; a workspace that is already visible fades from
        // its current alpha.
        if (getVisibility() != View.VISIBLE) {
            setAlpha(0f);
            setVisibility(View.VISIBLE);
        }
        animate().alpha(1f).setDuration(FADE_DURATION);
    }

    /**
     * Removes the view that shows this very item.
     */
    void removeItem(ItemInfo item) {
        CellLayout page = getPageAt(item.page);
        // Walks backwards so that removing a view never shifts an index still to be checked; a
        // missing page gives a start of -1, and nothing happens.
        for (int i = page == null ? -1 : page.getChildCount() - 1; i >= 0; i--) {
            // Matches by identity, so an equal but distinct ItemInfo is not removed.
            if (page.getChildAt(i).getTag() == item) {
                page.removeViewAt(i);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateWallpaperOffset();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateWallpaperOffset();
    }

    /**
     * With wallpaper scroll, the wallpaper's offset goes from 0 on the first page to 1 on the last.
     */
    private void updateWallpaperOffset() {
        // Scroll range across all pages: e.g. 3 pages of 1000 px give 2000, so scrollX 1000 sets
        // offset 0.5.
        int last = (getChildCount() - 1) * getWidth();
        // A single page (last 0) would divide by zero, and a detached view has no window token to
        // pass.
        if (wallpaperScroll && last > 0 && getWindowToken() != null) {
            WallpaperManager.getInstance(getContext()).setWallpaperOffsets(getWindowToken(),
                    Math.max(0f, Math.min(1f, getScrollX() / (float) last)), 0.5f);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Painted after the children so the clock is on top; the canvas is shifted by the scroll,
        // so adding scrollX centres the text on screen, with its baseline three quarters of the
        // way down the top padding.
        super.dispatchDraw(canvas);
        // The clock stays put over whichever page shows.
        canvas.drawText(timeText, getScrollX() + getWidth() / 2f, getPaddingTop() * 3 / 4f, clockPaint);
    }
}
