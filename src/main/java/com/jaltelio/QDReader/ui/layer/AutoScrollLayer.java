package com.jaltelio.QDReader.ui.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;

/**
 * Auto-scroll: the next page is uncovered from the top down to the offset line, below it the
 * current page is still shown. ReadPageView moves the offset one pixel per tick.
 */
public final class AutoScrollLayer extends ReadLayer {
    private float offset;
    private final Paint linePaint = new Paint();

    public AutoScrollLayer(TextReadActivity activity) {
        super(activity);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2f);
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float value) {
        offset = value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backColor);
        if (fromPage == null || toPage == null || fromPage.isRecycled() || toPage.isRecycled()) {
            return;
        }
        drawTurn(canvas, offset);
    }

    @Override
    void drawTurn(Canvas canvas, float line) {
        int w = width();
        int h = height();
        canvas.save();
        canvas.clipRect(0, 0, w, line);
        canvas.drawBitmap(toPage, 0, 0, null);
        canvas.restore();
        canvas.save();
        canvas.clipRect(0, line, w, h);
        canvas.drawBitmap(fromPage, 0, 0, null);
        canvas.restore();
        canvas.drawLine(0, line, w, line, linePaint);
    }
}
