/*
 * Background job that looks up the book's download state and posts it to the activity handler as
 * message 8, with arg1 1 marking a book-level query and the state in arg2.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.model.BookCacheHelper;

final class ChapterIndexRunnable implements Runnable {
    final TextReadActivity activity;

    ChapterIndexRunnable(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int state = BookCacheHelper.getDownloadState(activity.app, activity.book.bookId);
        Message msg = new Message();
        msg.what = 8;
        msg.arg1 = 1;
        msg.arg2 = state;
        activity.handler.sendMessage(msg);
    }
}
