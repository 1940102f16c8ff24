/*
 * Checks whether a book can be updated and posts message 1000003 to the downloader's handler,
 * coding the outcome in arg1. The codes are -3 when the book is already downloading, -1 or -2 from
 * the user id check, and 0 when ready, with the book id in arg2.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

final class UpdateTask implements Runnable {
    UpdateTask(BookDownloader downloader, int bookId) {
        this.downloader = downloader;
        this.bookId = bookId;
    }

    @Override
    public final void run() {
        if (downloader.isDownloading(bookId)) {
            Message message = new Message();
            message.what = 1000003;
            message.arg1 = -3;
            downloader.handler.sendMessage(message);
            return;
        }
        // Holds the user id. A value of 0 stores a retry action for after login and sends arg1 -1,
        // while -1 stores a no-op callback and sends arg1 -2.
        long bookSize = new com.jaltelio.QDReader.network.BookDownloader(downloader.activity.application, 0).getUserId();
        if (bookSize == 0) {
            downloader.activity.pendingLoginAction = new RetryUpdateAction(this, bookId);
            Message message = new Message();
            message.what = 1000003;
            message.arg1 = -1;
            downloader.handler.sendMessage(message);
        } else if (bookSize == -1) {
            downloader.activity.pendingLoginAction = new NoOpCallback(this);
            Message message = new Message();
            message.what = 1000003;
            message.arg1 = -2;
            downloader.handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 1000003;
            message.arg1 = 0;
            message.arg2 = bookId;
            downloader.handler.sendMessage(message);
        }
    }

    final BookDownloader downloader;
    private final int bookId;
}
