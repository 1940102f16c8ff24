package com.jaltelio.QDReader.network;

import android.content.Context;

/** The callers' name for {@link BookDataLoader}. */
public final class ApiClient extends BookDataLoader {

    public ApiClient(Context context) {
        super(context);
    }
}
