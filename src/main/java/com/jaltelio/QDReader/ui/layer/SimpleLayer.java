package com.jaltelio.QDReader.ui.layer;

import android.graphics.Canvas;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;

/**
 * Page-turn mode 4: the new page slides in over the old one, quickly and without shadow.
 */
public final class SimpleLayer extends ReadLayer {
    public SimpleLayer(TextReadActivity activity) {
        super(activity);
    }

    @Override
    int turnDuration() {
        return 200;
    }

    @Override
    void drawTurn(Canvas canvas, float p) {
        int w = width();
        canvas.drawBitmap(fromPage, 0, 0, null);
        canvas.drawBitmap(toPage, backward ? -w + p * w : w - p * w, 0, null);
    }
}
