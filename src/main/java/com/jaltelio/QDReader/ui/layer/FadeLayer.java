package com.jaltelio.QDReader.ui.layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;

/**
 * Page-turn mode 3: the new page fades in over the old one.
 */
public final class FadeLayer extends ReadLayer {
    private final Paint paint = new Paint();

    public FadeLayer(TextReadActivity activity) {
        super(activity);
    }

    @Override
    void drawTurn(Canvas canvas, float p) {
        canvas.drawBitmap(fromPage, 0, 0, null);
        paint.setAlpha((int) (p * 255));
        canvas.drawBitmap(toPage, 0, 0, paint);
    }
}
