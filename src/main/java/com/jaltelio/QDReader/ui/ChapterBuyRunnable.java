/*
 * Background job that caches a book's chapters and reports the outcome: on success it marks
 * caching done and reloads the pager's text, otherwise it posts message 7 to the activity handler
 * with the error code in arg1.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.html.TextPager;
import com.jaltelio.QDReader.model.BookCacheHelper;

final class ChapterBuyRunnable implements Runnable {
    final TextReadActivity activity;

    ChapterBuyRunnable(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only 0, -1, -2 and -3 are handled; any other result posts nothing and reloads nothing.
        int result = BookCacheHelper.cacheBookChapters(
                activity.book.bookId, activity.app,
                activity.getSettings(), false);
        if (result == 0) {
            // After caching is marked done, the pager is cast to TextPager to reload its content,
            // so this path needs that pager type.
            TextReadActivity.onChapterCacheDone(activity);
            ((TextPager) activity.pager).reloadContent();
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
