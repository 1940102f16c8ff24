package com.jaltelio.QDReader.network;

import android.content.Context;

/** The callers' name for {@link BookDataLoader}. */
public final class CacheManager extends BookDataLoader {

    public CacheManager(Context context) {
        super(context);
    }
}
