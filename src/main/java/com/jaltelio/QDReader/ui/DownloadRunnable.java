/*
 * Downloads the book's chapters off the caller's thread and reports the outcome to the activity's
 * handler as a message.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.model.BookCacheHelper;

final class DownloadRunnable implements Runnable {
    final QDDirectoryActivity activity;
    private final ResultListener progressListener;

    DownloadRunnable(QDDirectoryActivity activity, ResultListener listener) {
        this.activity = activity;
        this.progressListener = listener;
    }

    @Override
    public final void run() {
        // Blocking call; the result picks which message, if any, is posted below.
        int ret = BookCacheHelper.cacheBookChapters(activity.bookId,
                activity.application, activity.getCacheCallback(), true);
        // 0: success, -1: needs confirmation, -2: download failed, -3: user mismatch
        if (ret == 0) {
            Message message = new Message();
            message.what = 5;
            message.arg1 = 1;
            // Only success passes the bookId along.
            message.arg2 = activity.bookId;
            activity.handler.sendMessage(message);
        } else if (ret == -1) {
            // The callback is stored before the message is sent, so the handler can find it when
            // it reacts.
            activity.downloadCallback = new DownloadCompleteCallback(this);
            Message message = new Message();
            message.what = 5;
            message.arg1 = -1;
            activity.handler.sendMessage(message);
        } else if (ret == -2) {
            Message message = new Message();
            message.what = 5;
            message.arg1 = -2;
            activity.handler.sendMessage(message);
        } else if (ret == -3) {
            Message message = new Message();
            message.what = 3;
            // Any other return value posts no message.
            activity.handler.sendMessage(message);
        }
    }
}
