package com.jaltelio.QDReader.util;

import android.graphics.drawable.Drawable;

/** Told on the UI thread when an image asked for by url has loaded (null when it failed). */
public interface ImageCallback {

    void onImageLoaded(Drawable imageDrawable, String imageUrl);
}
