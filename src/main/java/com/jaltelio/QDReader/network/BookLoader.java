package com.jaltelio.QDReader.network;

import android.content.Context;

/** The callers' name for {@link BookDataLoader}. */
public final class BookLoader extends BookDataLoader {

    public BookLoader(Context context) {
        super(context);
    }
}
