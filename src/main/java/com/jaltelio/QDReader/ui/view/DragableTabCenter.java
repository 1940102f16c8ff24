/*
 * Pairs a horizontally scrollable row of title TextViews with a DragableSpace of pages, one title
 * per page added in the same order. Tapping a title selects its page. The pager reports page
 * changes back through ItemDragCallback, so swiping and tapping both lead to highlight, which
 * marks the current title.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Titled tabs over a DragableSpace: tapping a title or swiping shows that tab's view, and the
 * current title is drawn highlighted.
 */
public class DragableTabCenter extends LinearLayout implements ItemDragCallback, View.OnClickListener {

    private final LinearLayout titleBar;
    private final DragableSpace space;
    private ViewListener tabListener;

    public DragableTabCenter(Context context) {
        this(context, null);
    }

    public DragableTabCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        titleBar = new LinearLayout(context);
        titleBar.setOrientation(HORIZONTAL);
        scroller.addView(titleBar);
        addView(scroller, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        space = new DragableSpace(context);
        space.setPageListener(this);
        // Height 0 with weight 1 gives the pager all the height left below the title row.
        addView(space, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1F));
    }

    public final void setTabListener(ViewListener listener) {
        tabListener = listener;
    }

    public final void addTab(String title, View view) {
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad / 2, pad, pad / 2);
        // The tag is the title's index, which equals its page's index because each call adds
        // exactly one title and one page.
        titleView.setTag(Integer.valueOf(titleBar.getChildCount()));
        titleView.setOnClickListener(this);
        titleBar.addView(titleView);
        space.addView(view);
        // Re-highlighting after each add colours the new title to match the page already showing.
        highlight(space.getCurrentIndex());
    }

    /** True once tabs have been added. */
    public final boolean isLoaded() {
        return space.getChildCount() > 0;
    }

    public final int getCurrentTab() {
        return space.getCurrentIndex();
    }

    public final View getTabView(int index) {
        return space.getChildAt(index);
    }

    public final void selectTab(int index) {
        space.selectTab(index);
        // The pager also calls onPageSelected, so highlight may run twice; the second call gives
        // the same result.
        highlight(index);
    }

    @Override
    public void onClick(View v) {
        selectTab(((Integer) v.getTag()).intValue());
    }

    @Override
    public void onPageScrolled(int position) {
    }

    @Override
    public void onPageSelected(int position) {
        highlight(position);
    }

    private void highlight(int index) {
        for (int i = 0; i < titleBar.getChildCount(); i++) {
            TextView title = (TextView) titleBar.getChildAt(i);
            title.setTextColor(i == index ? Color.BLACK : Color.GRAY);
            // The current title is disabled as well as black, so tapping it again does nothing.
            title.setEnabled(i != index);
        }
    }
}
