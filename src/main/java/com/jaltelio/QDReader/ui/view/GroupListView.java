/*
 * ListView that draws one floating header view over its rows, the title of the section at the top
 * of the list. The attached SectionAdapter decides per position whether the header is hidden,
 * pinned at the top, or being pushed up by the next section; it also fills in the header. The
 * header is measured and laid out beside the list's own children and drawn after them. Every
 * scroll and every layout updates it, and scroll events are then passed on to any listener set
 * from outside.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView over a SectionAdapter that keeps the title of the top row's section pinned at the
 * top; the next section's first row pushes it out.
 */
public class GroupListView extends ListView implements AbsListView.OnScrollListener {

    private View groupHeaderView;
    private boolean headerShown;
    private int headerWidth;
    private int headerHeight;
    private SectionAdapter sectionAdapter;
    private AbsListView.OnScrollListener outerScrollListener;

    public GroupListView(Context context) {
        this(context, null);
    }

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to its own scrolling. The override below only stores outside listeners,
        // so this one is never replaced.
        super.setOnScrollListener(this);
    }

    public final void setGroupHeaderView(View view) {
        groupHeaderView = view;
        if (view != null) {
            // Fading edges would fade the pinned header at the top, so they are turned off.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionAdapter = adapter instanceof SectionAdapter ? (SectionAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Stored and called from onScroll, so callers still get scroll events.
        outerScrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (groupHeaderView != null) {
            // The header is measured with the list's own specs, so it is at most as large as the
            // list.
            measureChild(groupHeaderView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = groupHeaderView.getMeasuredWidth();
            headerHeight = groupHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (groupHeaderView != null) {
            groupHeaderView.layout(0, 0, headerWidth, headerHeight);
            // Updating here keeps the header correct after data or size changes that bring no
            // scroll event.
            updateHeader(getFirstVisiblePosition());
        }
    }

    private void updateHeader(int firstVisible) {
        if (groupHeaderView == null || sectionAdapter == null) {
            headerShown = false;
            return;
        }
        // List positions count the header rows added with addHeaderView; the adapter does not.
        int position = firstVisible - getHeaderViewsCount();
        // A position outside the adapter, such as a header row added with addHeaderView, counts as
        // state 0 and hides the header.
        switch (position < 0 || position >= sectionAdapter.getCount() ? 0 : sectionAdapter.getHeaderState(position)) {
        case 1:
            sectionAdapter.bindHeader(groupHeaderView, position, 255);
            if (groupHeaderView.getTop() != 0) {
                groupHeaderView.layout(0, 0, headerWidth, headerHeight);
            }
            headerShown = true;
            break;
        case 2:
            View first = getChildAt(0);
            int bottom = first != null ? first.getBottom() : headerHeight;
            // When the top row's bottom is above the header's bottom, the header shifts up by the
            // gap. For example, with height 40 and bottom 25, y is -15.
            int y = bottom < headerHeight ? bottom - headerHeight : 0;
            // The header fades as it is pushed out: with height 40 and y -15, alpha is 255 * 25 /
            // 40 = 159.
            int alpha = headerHeight == 0 ? 255 : 255 * (headerHeight + y) / headerHeight;
            sectionAdapter.bindHeader(groupHeaderView, position, alpha);
            // The header is laid out again only when its position changed, which avoids a layout
            // pass on every scroll frame.
            if (groupHeaderView.getTop() != y) {
                groupHeaderView.layout(0, y, headerWidth, headerHeight + y);
            }
            headerShown = true;
            break;
        default:
            headerShown = false;
            break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerShown) {
            // Drawn after the rows, so the header covers them.
            drawChild(canvas, groupHeaderView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader(firstVisibleItem);
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
