/*
 * Background job that looks up one chapter's cache state and posts it as message 8 with arg1 0.
 * The book-level lookup sends the same message with arg1 1, so the handler tells the two apart by
 * arg1.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.model.ChapterInfo;

final class ChapterLoadRunnable implements Runnable {
    final TextReadActivity activity;
    private final ChapterInfo chapter;

    ChapterLoadRunnable(TextReadActivity activity, ChapterInfo chapter) {
        this.activity = activity;
        this.chapter = chapter;
    }

    @Override
    public final void run() {
        int state = BookCacheHelper.getChapterState(activity.app, activity.book.bookId,
                chapter.chapterId, chapter.chapterIndex);
        Message msg = new Message();
        msg.what = 8;
        msg.arg1 = 0;
        msg.arg2 = state;
        activity.handler.sendMessage(msg);
    }
}
