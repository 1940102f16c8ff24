/*
 * Reads the cache state of one chapter and posts it to the host handler as message 8. arg1 = 0
 * marks the value as per-chapter, and arg2 holds the state.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class ChapterSyncRunnable implements Runnable {
    private final com.jaltelio.QDReader.model.ChapterInfo chapter;
    final com.jaltelio.QDReader.ui.v3.view.ReadPageView host;

    ChapterSyncRunnable(com.jaltelio.QDReader.ui.v3.view.ReadPageView host, com.jaltelio.QDReader.model.ChapterInfo chapterInfo) {
        this.host = host;
        this.chapter = chapterInfo;
    }

    @Override
    public final void run() {
        // The lookup uses both the chapter id and the chapter index, together with the book id.
        int chapterState = com.jaltelio.QDReader.model.BookCacheHelper.getChapterState(this.host.readActivity.application, this.host.readActivity.book.bookId, this.chapter.chapterId, this.chapter.chapterIndex);
        android.os.Message message = new android.os.Message();
        message.what = 8;
        message.arg1 = 0;
        message.arg2 = chapterState;
        this.host.uiHandler.sendMessage(message);
    }
}
