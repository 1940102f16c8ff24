package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.html.QdPager;
import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

final class ChapterBuyRunnable implements Runnable {
    final TextReadActivity activity;

    ChapterBuyRunnable(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int result = BookCacheHelper.cacheBookChapters(
                activity.book.bookId, activity.application,
                activity.getDataAccess(), false);
        // Result 0 updates the activity directly and reloads the pager, which must be a QdPager
        // or the cast throws.
        if (result == 0) {
            activity.loadChapters();
            ((QdPager) activity.reader.bookPager).openFile(activity.book.filePath);
        } else if (result == -1) {
            Message msg = new Message();
            msg.what = 7;
            msg.arg1 = -1;
            activity.handler.sendMessage(msg);
        } else if (result == -2) {
            Message msg = new Message();
            msg.what = 7;
            msg.arg1 = -2;
            activity.handler.sendMessage(msg);
        } else if (result == -3) {
            Message msg = new Message();
            msg.what = 7;
            msg.arg1 = -3;
            activity.handler.sendMessage(msg);
        }
    }
}
