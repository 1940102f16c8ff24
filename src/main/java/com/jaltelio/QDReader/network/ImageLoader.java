package com.jaltelio.QDReader.network;

import android.content.Context;

/** The callers' name for {@link BookDataLoader}. */
public final class ImageLoader extends BookDataLoader {

    public ImageLoader(Context context) {
        super(context);
    }
}
