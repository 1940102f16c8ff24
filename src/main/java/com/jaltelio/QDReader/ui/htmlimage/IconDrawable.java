package com.jaltelio.QDReader.ui.htmlimage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A small bitmap icon (book type marks) drawn at the bitmap's own size; one instance can be set on
 * many rows.
 */
public final class IconDrawable extends BitmapDrawable {
    public IconDrawable(Bitmap bitmap) {
        super(bitmap);
        if (bitmap != null) {
            setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }
}
