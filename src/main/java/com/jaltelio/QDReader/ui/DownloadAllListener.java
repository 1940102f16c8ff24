/*
 * When the dialog is confirmed, asks the main screen's download manager to download the whole
 * book.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

/**
 * "全部下载": queues the whole book with the download service.
 */
final class DownloadAllListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final int bookId;

    DownloadAllListener(MainActivity activity, int bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The book id is fixed when the listener is built, not read when the button is pressed.
        activity.downloadManager.downloadBook(bookId);
    }
}
