/*
 * Horizontal pager that sizes each child to its own size and lays the children side by side, then
 * shows one by setting scrollX to index times width. A drag moves the content directly. On
 * release, a fling faster than SNAP_VELOCITY goes one page in its direction; otherwise the nearest
 * page is chosen. Snap animations run through a Scroller stepped in computeScroll. snapToPage
 * tells the page listener about index changes, while setCurrentPage moves without telling it.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: every child fills the whole width; a drag or fling snaps to the next page and
 * then tells the page listener which page is showing.
 */
public class DragableSpace extends ViewGroup {

    /**
     * Flings are measured in pixels per second, through computeCurrentVelocity(1000).
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private float lastMotionX;
    private float lastMotionY;
    private boolean dragging;
    private boolean dragEnabled = true;
    private int currentIndex;
    private ItemDragCallback pageListener;

    public DragableSpace(Context context) {
        this(context, null);
    }

    public DragableSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void setPageListener(ItemDragCallback listener) {
        pageListener = listener;
    }

    public final View getCurrentView() {
        return getChildAt(currentIndex);
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    /** Moves the index back onto the last page after pages were removed. */
    public final void clampCurrentIndex() {
        // Jumps to the last page, or to 0 when there are no children.
        currentIndex = Math.max(0, getChildCount() - 1);
        scrollTo(currentIndex * getWidth(), 0);
    }

    public final void enableDrag() {
        dragEnabled = true;
    }

    public final void disableDrag() {
        dragEnabled = false;
    }

    /** Shows the page at once, without the page listener. */
    public final void setCurrentPage(int index) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // The index is clamped to the existing pages, and setting it again on an out-of-range
        // index does not throw.
        currentIndex = Math.max(0, Math.min(index, getChildCount() - 1));
        scrollTo(currentIndex * getWidth(), 0);
        invalidate();
    }

    /** Scrolls to the page; the page listener hears of it once the scroll is under way. */
    public final void selectTab(int index) {
        snapToPage(index, true);
    }

    private void snapToPage(int index) {
        snapToPage(index, false);
    }

    private void snapToPage(int index, boolean always) {
        // Clamping lets callers pass currentIndex plus or minus 1 without checking bounds.
        index = Math.max(0, Math.min(index, getChildCount() - 1));
        boolean changed = index != currentIndex;
        int delta = index * getWidth() - getScrollX();
        // The duration is 2 ms per pixel, capped at 600 ms. For example, at width 480 and scrollX
        // 300, snapping to page 1 gives a delta of 180 and a duration of 360 ms.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
        currentIndex = index;
        invalidate();
        // selectTab passes always, so its listener fires even for the current page; a drag fires
        // it only when the page changes.
        if (pageListener != null && (changed || always)) {
            pageListener.onPageSelected(index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY makes every child take the pager's full size, which the index-times-width scroll
        // positions rely on.
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int width = child.getMeasuredWidth();
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the current page in view after a resize, since its x offset scales with the width.
        scrollTo(currentIndex * w, 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Keeps the frames coming until the Scroller reports the animation finished.
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With fewer than two pages there is nothing to swipe to, so every touch is left to the
        // children.
        if (!dragEnabled || getChildCount() < 2) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastMotionX = ev.getX();
            lastMotionY = ev.getY();
            // A touch that lands while a snap is still animating is taken at once, so it can catch
            // the moving page.
            dragging = !scroller.isFinished();
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = Math.abs(ev.getX() - lastMotionX);
            float dy = Math.abs(ev.getY() - lastMotionY);
            // Only a mostly horizontal move takes the touch from the page's own list.
            if (dx > touchSlop && dx > dy) {
                dragging = true;
                lastMotionX = ev.getX();
                if (pageListener != null) {
                    pageListener.onPageScrolled(currentIndex);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnabled) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            lastMotionX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            int deltaX = (int) (lastMotionX - x);
            lastMotionX = x;
            // The scroll is kept between the first page and the last page's offset, so a drag
            // cannot pull past either end.
            int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
            int target = Math.max(0, Math.min(getScrollX() + deltaX, maxX));
            scrollTo(target, 0);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Positive x velocity means the finger moved right, which reveals the previous page.
            velocityTracker.computeCurrentVelocity(1000);
            int velocityX = (int) velocityTracker.getXVelocity();
            if (velocityX > SNAP_VELOCITY && currentIndex > 0) {
                snapToPage(currentIndex - 1);
            } else if (velocityX < -SNAP_VELOCITY && currentIndex < getChildCount() - 1) {
                snapToPage(currentIndex + 1);
            } else if (getWidth() > 0) {
                // Without a fast fling the nearest page wins. For example, at width 480 and
                // scrollX 300, (300 + 240) / 480 gives page 1.
                snapToPage((getScrollX() + getWidth() / 2) / getWidth());
            }
            // The tracker is recycled at the end of each gesture, and the next touch obtains a new
            // one.
            velocityTracker.recycle();
            velocityTracker = null;
            dragging = false;
            break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
