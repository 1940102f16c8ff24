package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

/**
 * "单章阅读": fetches the chapter list and lets the user pick one chapter (request 4).
 */
final class SingleChapterListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final int bookId;

    SingleChapterListener(MainActivity activity, int bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.downloadManager.showChapterListTask(bookId);
    }
}
