/*
 * Draws one dot per page in a centred row and fills the dot at currentPage darker. setPageCount
 * changes the number of dots and requests a new measure. scrollSpaceTo only moves the highlight
 * and redraws.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots under a DragableSpace; the dot of the current page is drawn filled.
 */
public class DragableCircle extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;

    public DragableCircle(Context context) {
        this(context, null);
    }

    public DragableCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setPageCount(int count) {
        pageCount = count;
        // Pulls the highlight back into range when the count shrinks. A count of zero or less
        // leaves it at 0 with no dots drawn.
        if (currentPage >= count) {
            currentPage = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    /** Marks the dot of the page the space has moved to. */
    public final void scrollSpaceTo(int page) {
        currentPage = page;
        invalidate();
    }

    private float radius() {
        return 3 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float r = radius();
        // Each dot gets a slot 4r wide. Example: r = 3 dp at density 2 is 6 px, so 5 pages measure
        // 120 px wide plus padding and 24 px tall plus padding.
        int width = (int) (pageCount * r * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (r * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        // Centres the row of slots in the view and puts the first dot in the middle of its slot,
        // 2r from the row's start.
        float left = (getWidth() - pageCount * r * 4) / 2 + r * 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(left + i * r * 4, y, r, paint);
        }
    }
}
