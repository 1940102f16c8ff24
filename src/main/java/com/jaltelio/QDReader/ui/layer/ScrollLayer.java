package com.jaltelio.QDReader.ui.layer;

import android.graphics.Canvas;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;

/**
 * Page-turn mode 1: both pages move sideways together, the new one pushing the old one out.
 */
public final class ScrollLayer extends ReadLayer {
    public ScrollLayer(TextReadActivity activity) {
        super(activity);
    }

    @Override
    void drawTurn(Canvas canvas, float p) {
        int w = width();
        float shift = backward ? p * w : -p * w;
        canvas.drawBitmap(fromPage, shift, 0, null);
        canvas.drawBitmap(toPage, backward ? shift - w : shift + w, 0, null);
    }
}
