package com.jaltelio.QDReader.ui;

/**
 * Stored by UpdateTask when the download needs a login; runs the whole-book download again.
 */
final class RetryUpdateAction implements ActionCallback {
    final UpdateTask task;
    private final int bookId;

    RetryUpdateAction(UpdateTask task, int bookId) {
        this.task = task;
        this.bookId = bookId;
    }

    @Override
    public final void onAction() {
        task.downloader.downloadBook(bookId);
    }
}
