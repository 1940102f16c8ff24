/*
 * Opens the chapter purchase screen for one chapter when run as a pending action. onAction builds
 * an explicit intent to BuyChapterActivity with the book id, chapter id and chapter index as
 * extras. It then starts that intent from the downloader's activity, expecting a result.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;

import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.ui.BuyChapterActivity;

final class LoginPendingTask implements com.jaltelio.QDReader.ui.ActionCallback {
    final BookDownloader downloader;
    private final int bookId;
    private final ChapterInfo chapter;
    private final int chapterIndex;

    LoginPendingTask(BookDownloader downloader, int bookId, ChapterInfo chapter, int chapterIndex) {
        this.downloader = downloader;
        this.bookId = bookId;
        this.chapter = chapter;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public final void onAction() {
        Intent intent = new Intent();
        intent.putExtra("QDBookId", bookId);
        // Only the chapter's id is sent, and chapter is dereferenced here, so it must be non-null
        // when onAction runs.
        intent.putExtra("ChapterId", chapter.chapterId);
        intent.putExtra("ChapterIndex", chapterIndex);
        intent.setClass(downloader.activity, BuyChapterActivity.class);
        // The result comes back to downloader.activity with request code 2.
        downloader.activity.startActivityForResult(intent, 2);
    }
}
