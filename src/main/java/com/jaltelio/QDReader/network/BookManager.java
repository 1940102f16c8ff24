package com.jaltelio.QDReader.network;

import android.content.Context;

/** The callers' name for {@link BookDataLoader}. */
public final class BookManager extends BookDataLoader {

    public BookManager(Context context) {
        super(context);
    }
}
