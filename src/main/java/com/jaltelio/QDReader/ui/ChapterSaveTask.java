/*
 * Downloads a free chapter's text, stores it, and reports back through the downloader's handler.
 * It sends one message with what 1000005, arg1 holding the status and arg2 the caller's position.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.model.ChapterInfo;

final class ChapterSaveTask implements Runnable {
    private final int bookId;
    final BookDownloader downloader;
    private final ChapterInfo chapter;
    private final int position;

    ChapterSaveTask(BookDownloader downloader, int bookId, ChapterInfo chapter, int position) {
        this.downloader = downloader;
        this.bookId = bookId;
        this.chapter = chapter;
        this.position = position;
    }

    @Override
    public final void run() {
        String Content = new com.jaltelio.QDReader.network.BookDownloader(this.downloader.activity.application, this.bookId).downloadChapter(this.chapter.chapterId);
        ChapterDatabase db = ChapterDatabase.getInstance(this.downloader.activity.application, this.bookId, this.downloader.activity.application.getCurrentUserId());
        // Null or blank content is reported with arg1 -1 and nothing is written. Success sends
        // arg1 0 only after the content and the downloaded flag are saved.
        if (Content == null || Content.trim().length() <= 0) {
            Message msg_body = new Message();
            msg_body.what = 1000005;
            msg_body.arg1 = -1;
            msg_body.arg2 = this.position;
            BookDownloader.getHandler(this.downloader).sendMessage(msg_body);
            return;
        }
        db.saveChapterContent(this.chapter.chapterId, Content);
        // Flag set before replaceChapter so the saved chapter is recorded as downloaded.
        this.chapter.downloaded = 1;
        db.replaceChapter(this.chapter);
        Message msg_body = new Message();
        msg_body.what = 1000005;
        msg_body.arg1 = 0;
        msg_body.arg2 = this.position;
        BookDownloader.getHandler(this.downloader).sendMessage(msg_body);
    }
}
