/*
 * Flow layout. onMeasure walks the visible children, measures each one at most as wide as the
 * content, and starts a new line whenever the next child would pass the right edge; onLayout
 * repeats the walk to place them. onMeasure stores the line height in lineHeight for onLayout, so
 * layout must follow a measure pass. Children added without PredicateLayoutParams, including those
 * inflated from XML, get a spacing of 1 px both ways.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children out left to right and wraps to a new line when the next one does not fit
 * (tag and keyword clouds).
 */
public class PredicateLayout extends ViewGroup {

    private int lineHeight;

    public PredicateLayout(Context context) {
        this(context, null);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // Under AT_MOST, children may be as tall as the content height. Otherwise they are
        // measured with no height limit.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int maxLine = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            PredicateLayoutParams lp = (PredicateLayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), childHeightSpec);
            int childWidth = child.getMeasuredWidth();
            // maxLine is the tallest child so far plus its verticalSpacing. It is never reset when
            // a line wraps, so a line can step down by the height of an earlier, taller row.
            maxLine = Math.max(maxLine, child.getMeasuredHeight() + lp.verticalSpacing);
            // Wrap example, with no padding: content width 200, children 120 and 90 wide, spacing
            // 1. x is 121 after the first child, and 121 + 90 = 211 > 200, so the second child
            // starts a new line.
            if (x + childWidth > getPaddingLeft() + width) {
                x = getPaddingLeft();
                y += maxLine;
            }
            x += childWidth + lp.horizontalSpacing;
        }
        lineHeight = maxLine;
        // The height is the last line's top plus one line height. EXACTLY replaces this value and
        // AT_MOST caps it.
        int totalHeight = y + maxLine + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            totalHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            totalHeight = Math.min(totalHeight, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeight);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new PredicateLayoutParams(1, 1);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof PredicateLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new PredicateLayoutParams(1, 1);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PredicateLayoutParams(1, 1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            PredicateLayoutParams lp = (PredicateLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            // Each wrap steps down by the final lineHeight from onMeasure, so here every line is
            // spaced by the tallest child plus its spacing.
            if (x + childWidth > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += lineHeight;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth + lp.horizontalSpacing;
        }
    }
}
