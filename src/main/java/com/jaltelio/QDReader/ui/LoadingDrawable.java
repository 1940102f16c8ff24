package com.jaltelio.QDReader.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Stands in the text for an image that is still loading; draws the image once ImageLoadTask has
 * set it.
 */
final class LoadingDrawable extends Drawable {
    Drawable image;

    @Override
    public final void draw(Canvas canvas) {
        if (image != null) {
            image.draw(canvas);
        }
    }

    @Override
    public final void setAlpha(int alpha) {
        if (image != null) {
            image.setAlpha(alpha);
        }
    }

    @Override
    public final void setColorFilter(ColorFilter filter) {
        if (image != null) {
            image.setColorFilter(filter);
        }
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
