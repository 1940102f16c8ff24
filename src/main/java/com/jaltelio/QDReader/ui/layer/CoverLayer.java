package com.jaltelio.QDReader.ui.layer;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;

/**
 * Page-turn mode 0: the upper page slides away over the lower one (forward), or the previous page
 * slides back over the current one (backward), with a shadow along its edge.
 */
public final class CoverLayer extends ReadLayer {
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[] {0x66000000, 0x00000000});

    public CoverLayer(TextReadActivity activity) {
        super(activity);
    }

    @Override
    void drawTurn(Canvas canvas, float p) {
        int w = width();
        float edge;
        if (backward) {
            canvas.drawBitmap(fromPage, 0, 0, null);
            edge = -w + p * w;
            canvas.drawBitmap(toPage, edge, 0, null);
        } else {
            canvas.drawBitmap(toPage, 0, 0, null);
            edge = -p * w;
            canvas.drawBitmap(fromPage, edge, 0, null);
        }
        shadow.setBounds((int) (edge + w), 0, (int) (edge + w) + 20, height());
        shadow.draw(canvas);
    }
}
