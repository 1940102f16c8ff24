/*
 * Background job that downloads one chapter's text, stores it and flags the chapter as downloaded.
 * It then posts message 9 to the activity handler, with arg1 0 on success or -1 on failure and the
 * chapter index in arg2, so the handler knows which chapter finished.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.network.ChapterContentFetcher;

final class ChapterSaveRunnable implements Runnable {
    final TextReadActivity activity;
    private final int bookId;
    private final ChapterInfo chapter;
    private final int chapterIndex;

    ChapterSaveRunnable(TextReadActivity activity, int bookId, ChapterInfo chapter, int chapterIndex) {
        this.activity = activity;
        this.bookId = bookId;
        this.chapter = chapter;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public final void run() {
        ChapterContentFetcher fetcher = new ChapterContentFetcher(activity.app, bookId);
        String content = fetcher.fetchContent(chapter.chapterId);
        Message msg;
        // Null, empty or whitespace-only content counts as a failure, so nothing is saved and the
        // chapter's downloaded flag is left as it was.
        if (content != null && content.trim().length() > 0) {
            activity.chapterStore.saveChapterContent(chapter.chapterId, content);
            // The flag is set on the chapter object before it is written back, so the in-memory
            // chapter and the stored record agree.
            chapter.downloaded = 1;
            activity.chapterStore.updateChapter(chapter);
            msg = new Message();
            msg.what = 9;
            msg.arg1 = 0;
            msg.arg2 = chapterIndex;
            activity.handler.sendMessage(msg);
        } else {
            msg = new Message();
            msg.what = 9;
            msg.arg1 = -1;
            msg.arg2 = chapterIndex;
            activity.handler.sendMessage(msg);
        }
    }
}
