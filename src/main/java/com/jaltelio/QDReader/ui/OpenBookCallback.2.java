package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.ui.ActionCallback;

/**
 * Deferred action that downloads the captured chapter through the task's downloader once fired.
 */
final class OpenBookCallback implements ActionCallback {
    OpenBookCallback(OpenBookTask openBookTask, int bookId, int chapterId, String path) {
        this.openBookTask = openBookTask;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.path = path;
    }

    @Override
    public final void onAction() {
        openBookTask.downloader.downloadChapter(bookId, chapterId, path);
    }

    final OpenBookTask openBookTask;
    private final int bookId;
    private final int chapterId;
    private final String path;
}
