package com.jaltelio.QDReader.network;

import android.content.Context;

/** The callers' name for {@link BookDataLoader}. */
public final class BookListSource extends BookDataLoader {

    public BookListSource(Context context) {
        super(context);
    }
}
