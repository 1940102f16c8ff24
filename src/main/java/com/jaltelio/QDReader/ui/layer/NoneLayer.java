package com.jaltelio.QDReader.ui.layer;

import android.graphics.Canvas;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;

/**
 * Page-turn mode 5: no effect; the new page replaces the old one at once.
 */
public final class NoneLayer extends ReadLayer {
    public NoneLayer(TextReadActivity activity) {
        super(activity);
    }

    @Override
    public void startAnimation() {
        reset();
        postInvalidate();
    }

    @Override
    void drawTurn(Canvas canvas, float p) {
        canvas.drawBitmap(toPage, 0, 0, null);
    }
}
