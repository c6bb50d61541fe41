/*
 * Lays the child CellLayout pages out in one row, or in one column when vertical, and moves
 * between them by scrolling this view rather than by moving the children. Touches go to the
 * children until the finger travels past the touch slop along the paging axis. From then on the
 * interception keeps the gesture, onTouchEvent drags the scroll, and on release it snaps to a page
 * or, vertically, picks the nearest one. Every scroll change recomputes each page's progress and
 * reapplies the transition effect. currentPage is the state that layout, snapping and dragging all
 * scroll from.
 */
package io.dormetia.launcher;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pages side by side, each as large as this view, one of them shown at a time; a horizontal swipe
 * moves to the next or the previous page, while the scroll effect transforms the pages. Vertical,
 * the pages stand one under the other as one list that a vertical swipe scrolls. The workspace and
 * the apps drawer are built on it.
 */
public class PagedView extends ViewGroup {
    private static final int SNAP_DURATION = 250;

    /**
     * Distance in px a finger must move along the paging axis before the pages take the gesture
     * from a child.
     */
    private final int touchSlop;
    int rows = 1;
    int columns = 1;
    /** One of R.array.transition_effect_values. */
    String transitionEffect = "standard";
    /** The pages beside the shown one fade by their distance while swiped. */
    boolean fadeAdjacent;
    /** The pages stand one under the other, as one list. */
    boolean vertical;
    /** The page shown or, while a snap runs, the page it heads to. */
    private int currentPage;
    private float downX;
    private float downY;
    /**
     * Scroll position at touch down; a vertical drag moves relative to it, not relative to
     * currentPage.
     */
    private int downScrollY;
    /**
     * Set once a move passes the slop, so interception keeps claiming the gesture until the finger
     * lifts.
     */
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
        // A negative or out-of-range index gives null instead of throwing.
        return page >= 0 && page < getChildCount() ? (CellLayout) getChildAt(page) : null;
    }

    /**
     * The page, after adding empty pages up to it when it does not exist yet.
     */
    CellLayout getOrCreatePage(int page) {
        // Pages are appended in order, so asking for page 3 with one page present adds pages 1, 2
        // and 3; a negative index adds nothing and gives null.
        while (getChildCount() <= page) {
            addView(createPage());
        }
        return getPageAt(page);
    }

    /**
     * Uses the rows and columns current at the time of the call; Workspace overrides this to
     * attach its long-press listener.
     */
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
        // With no children, min gives -1 and max lifts it to 0.
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        // Jumps without animation; before the first layout the sizes are 0, so the scroll lands at
        // 0 and onLayout reapplies it once the size changes.
        scrollTo(vertical ? 0 : currentPage * getWidth(), vertical ? currentPage * getPageSpan() : 0);
    }

    /**
     * How far one page is from the next: a page's height one under the other, else this view's width.
     */
    private int getPageSpan() {
        // The top and bottom padding are left out, matching the height onMeasure gives each page.
        return vertical ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth();
    }

    /**
     * Scrolls to the page over SNAP_DURATION ms.
     */
    void snapToPage(int page) {
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        // Every animated frame goes through setScrollX or setScrollY and so through
        // onScrollChanged, which means the transition effect also plays during a snap.
        ObjectAnimator.ofInt(this, vertical ? "scrollY" : "scrollX", currentPage * getPageSpan()).setDuration(SNAP_DURATION).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The down position is stored here because a child, not onTouchEvent, usually receives the
        // down event.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            downScrollY = getScrollY();
            swiping = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(vertical ? event.getY() - downY : event.getX() - downX) > touchSlop) {
            // The pages take over from the touched child once the finger moves along them.
            swiping = true;
        }
        // Returning true sends the rest of the gesture to onTouchEvent and a cancel to the child.
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Finger offset from the stored down position, read by the horizontal move and release
        // cases.
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            // Reached when no child took the down event, so the start point has to be stored here
            // as well.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downScrollY = getScrollY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (vertical) {
                    // Furthest scroll is the top of the last page, e.g. 3 pages of 800 px give
                    // 1600; it is 0 with one page or none.
                    int end = Math.max(0, (getChildCount() - 1) * getPageSpan());
                    // The list follows the finger from where it stood at touch down, clamped
                    // between the first page and the last.
                    scrollTo(0, Math.max(0, Math.min(end, (int) (downScrollY - event.getY() + downY))));
                } else {
                    // The page follows the finger from the current page's position; nothing clamps
                    // it here, and the release snap brings it back within range.
                    scrollTo((int) (currentPage * getWidth() - dx), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                if (vertical) {
                    // The list stays where the finger left it; the page most in view is the current one.
                    currentPage = Math.round(getScrollY() / (float) getPageSpan());
                    break;
                }
                // A swipe over a quarter of the width turns the page.
                int quarter = getWidth() / 4;
                // e.g. a width of 1000 gives 250: dx -300 (finger moved left) goes to the next
                // page, dx 200 snaps back, and snapToPage clamps past the first or last page.
                snapToPage(dx < -quarter ? currentPage + 1 : dx > quarter ? currentPage - 1 : currentPage);
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers, whatever the spec mode, and gives each page
        // exactly the area inside the padding.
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
            // Horizontal pages are one full view width apart, so a scroll of page times width
            // shows that page.
            int left = (vertical ? 0 : i * width) + getPaddingLeft();
            int top = (vertical ? i * getPageSpan() : 0) + getPaddingTop();
            getChildAt(i).layout(left, top, left + getChildAt(i).getMeasuredWidth(), top + getChildAt(i).getMeasuredHeight());
        }
        // After a size change the scroll is recomputed so that the same page stays in view.
        if (changed) {
            scrollTo(vertical ? 0 : currentPage * width, vertical ? currentPage * getPageSpan() : 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // At rest on a page, every page is back to normal.
        boolean rest = vertical || getWidth() == 0 || l % getWidth() == 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Progress is the page's offset in page widths, clamped to plus or minus 1: with width
            // 1000 and scrollX 1300, page 1 gets 0.3 and page 2 gets -0.7.
            transformPage(getChildAt(i), rest ? 0f : Math.max(-1f, Math.min(1f, (l - i * getWidth()) / (float) getWidth())));
        }
    }

    /**
     * Transforms the page by the scroll effect and its scroll progress: 0 when it fills this view,
     * towards 1 as it moves out to the left, towards -1 as it moves out to the right.
     */
    private void transformPage(View page, float progress) {
        float distance = Math.abs(progress);
        float width = page.getWidth();
        float scaleX = 1f;
        float scaleY = 1f;
        float rotation = 0f;
        float rotationY = 0f;
        float translationX = 0f;
        // With fading, a page half a width away is at alpha 0.5.
        float alpha = fadeAdjacent ? 1f - distance : 1f;
        page.setPivotX(width / 2);
        page.setPivotY(page.getHeight() / 2f);
        // Every property is set again on each call, so switching effects leaves nothing behind; an
        // unlisted name such as standard keeps only the fade.
        switch (transitionEffect) {
            case "zoom-in":
                // At a full page away the page is down to 70% size; zoom-out grows it to 130%.
                scaleX = scaleY = 1f - 0.3f * distance;
                break;
            case "zoom-out":
                scaleX = scaleY = 1f + 0.3f * distance;
                break;
            // The page swings about its bottom centre, up to 15 degrees at a full page away;
            // rotate-down swings about its top the other way.
            case "rotate-up":
                page.setPivotY(page.getHeight());
                rotation = -15f * progress;
                break;
            case "rotate-down":
                page.setPivotY(0f);
                rotation = 15f * progress;
                break;
            case "cube-in":
            case "cube-out":
                // Each page turns about the edge it shares with its neighbour.
                page.setPivotX(progress > 0 ? width : 0f);
                // Turns up to 90 degrees at a full page away; cube-out turns the opposite way.
                rotationY = (transitionEffect.equals("cube-in") ? 90f : -90f) * progress;
                break;
            case "stack":
                // The page leaving to the left stays and shrinks under the next one.
                if (progress > 0) {
                    // Moving right by as much as the scroll moved it left keeps the page in place;
                    // at progress 0.5 it is at 87.5% size.
                    translationX = progress * width;
                    scaleX = scaleY = 1f - 0.25f * progress;
                    alpha *= 1f - progress;
                }
                break;
            case "accordion":
                // The page squeezes towards its shared edge and reaches zero width at a full page
                // away.
                page.setPivotX(progress > 0 ? width : 0f);
                scaleX = 1f - distance;
                break;
            case "flip":
                // The page turns in place; its back half of the turn is the next page's.
                translationX = progress * width;
                rotationY = -180f * progress;
                alpha = distance < 0.5f ? alpha : 0f;
                break;
        }
        page.setScaleX(scaleX);
        page.setScaleY(scaleY);
        page.setRotation(rotation);
        page.setRotationY(rotationY);
        page.setTranslationX(translationX);
        page.setAlpha(alpha);
    }
}
