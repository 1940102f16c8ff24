/*
 * Holds a book id, a chapter id and a path until onAction fires. It then hands them to the
 * downloader of the given AddBookTask.
 */
package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.ui.ActionCallback;

/**
 * Deferred action that downloads the captured chapter through the task's downloader once fired.
 */
final class CacheRetryAddBook implements ActionCallback {
    CacheRetryAddBook(AddBookTask openBookTask, int bookId, int chapterId, String path) {
        this.openBookTask = openBookTask;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.path = path;
    }

    @Override
    public final void onAction() {
        // The downloader field is read when onAction runs, not when the callback is built.
        openBookTask.downloader.downloadBook(bookId, chapterId, path);
    }

    final AddBookTask openBookTask;
    private final int bookId;
    private final int chapterId;
    private final String path;
}
