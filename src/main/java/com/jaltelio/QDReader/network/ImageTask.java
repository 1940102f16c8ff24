package com.jaltelio.QDReader.network;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jaltelio.QDReader.util.ImageCallback;

/** Loads one image off the UI thread and hands it back to the loader on the UI thread. */
final class ImageTask implements Runnable {

    final BookDataLoader loader;
    final String url;
    final ImageView view;
    final ImageCallback callback;
    Bitmap bitmap;
    boolean loaded;

    ImageTask(BookDataLoader loader, String url, ImageView view) {
        this(loader, url, view, null);
    }

    ImageTask(BookDataLoader loader, String url, ImageCallback callback) {
        this(loader, url, null, callback);
    }

    private ImageTask(BookDataLoader loader, String url, ImageView view, ImageCallback callback) {
        this.loader = loader;
        this.url = url;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {

        // First run on a worker thread, second on the UI thread
        if (!loaded) {
            bitmap = BookDataLoader.fetchBitmap(loader.context, url);
            loaded = true;
            BookDataLoader.post(this);
        }
        else
            loader.deliver(url, bitmap, view, callback);
    }
}
