package com.jaltelio.QDReader.ui.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;

/**
 * Page-turn mode 2: the page is folded over like paper. The fold line runs from the right edge to
 * the left; left of it the old page stays, right of it the new page shows, and the turned-over
 * back of the old page lies on the fold, shaded.
 */
public final class FlipLayer extends ReadLayer {
    private final Paint backPaint = new Paint();
    private final Matrix mirror = new Matrix();

    public FlipLayer(TextReadActivity activity) {
        super(activity);
        backPaint.setColorFilter(new android.graphics.LightingColorFilter(Color.rgb(200, 200, 200), 0));
    }

    @Override
    void drawTurn(Canvas canvas, float p) {
        int w = width();
        int h = height();
        // A backward turn is a forward one played in reverse: the old page is the one unfolding.
        float q = backward ? 1f - p : p;
        android.graphics.Bitmap under = backward ? fromPage : toPage;
        android.graphics.Bitmap upper = backward ? toPage : fromPage;
        float fold = w * (1f - q);
        float back = Math.min(w * q / 2f, fold);

        canvas.drawBitmap(under, 0, 0, null);

        canvas.save();
        canvas.clipRect(0, 0, fold - back, h);
        canvas.drawBitmap(upper, 0, 0, null);
        canvas.restore();

        // The back of the page: the strip that was right of the fold, mirrored onto its left.
        canvas.save();
        canvas.clipRect(fold - back, 0, fold, h);
        mirror.setScale(-1f, 1f);
        mirror.postTranslate(2 * fold, 0);
        canvas.drawBitmap(upper, mirror, backPaint);
        canvas.restore();
    }
}
