package io.dormetia.launcher;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pages side by side, each as large as this view, one of them shown at a time; a horizontal swipe
 * moves to the next or the previous page. The workspace and the apps drawer are built on it.
 */
public class PagedView extends ViewGroup {
    private static final int SNAP_DURATION = 250;

    private final int touchSlop;
    int rows = 1;
    int columns = 1;
    /** The page shown or, while a snap runs, the page it heads to. */
    private int currentPage;
    private float downX;
    private boolean swiping;

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The grid of the pages created from now on.
     */
    void setGrid(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    CellLayout getPageAt(int page) {
        return page >= 0 && page < getChildCount() ? (CellLayout) getChildAt(page) : null;
    }

    /**
     * The page, after adding empty pages up to it when it does not exist yet.
     */
    CellLayout getOrCreatePage(int page) {
        while (getChildCount() <= page) {
            addView(createPage());
        }
        return getPageAt(page);
    }

    CellLayout createPage() {
        return new CellLayout(getContext(), rows, columns);
    }

    int getCurrentPage() {
        return currentPage;
    }

    int getNextPage() {
        return currentPage;
    }

    void setCurrentPage(int page) {
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        scrollTo(currentPage * getWidth(), 0);
    }

    /**
     * Scrolls to the page over SNAP_DURATION ms.
     */
    void snapToPage(int page) {
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        ObjectAnimator.ofInt(this, "scrollX", currentPage * getWidth()).setDuration(SNAP_DURATION).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            swiping = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            // The pages take over from the touched child once the finger moves sideways.
            swiping = true;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollTo((int) (currentPage * getWidth() - dx), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A swipe over a quarter of the width turns the page.
                int quarter = getWidth() / 4;
                snapToPage(dx < -quarter ? currentPage + 1 : dx > quarter ? currentPage - 1 : currentPage);
                swiping = false;
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int pageWidth = width - getPaddingLeft() - getPaddingRight();
        int pageHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            int left = i * width + getPaddingLeft();
            getChildAt(i).layout(left, getPaddingTop(),
                    left + getChildAt(i).getMeasuredWidth(), getPaddingTop() + getChildAt(i).getMeasuredHeight());
        }
        if (changed) {
            scrollTo(currentPage * width, 0);
        }
    }
}
