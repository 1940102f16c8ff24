package com.jaltelio.QDReader.network;

import android.content.Context;

/** The callers' name for {@link BookDataLoader}. */
public final class BookSource extends BookDataLoader {

    public BookSource(Context context) {
        super(context);
    }
}
