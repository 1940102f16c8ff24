/*
 * Replays one book download: onAction hands the book id, chapter index and title kept at
 * construction to the downloader of the given AddBookTask.
 */
package com.jaltelio.QDReader.ui;

final class LoginRetryAddBook implements com.jaltelio.QDReader.ui.ActionCallback {
    final AddBookTask task;
    private final int bookId;
    private final int chapterIndex;
    private final String title;

    LoginRetryAddBook(AddBookTask task, int bookId, int chapterIndex, String title) {
        this.task = task;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.title = title;
    }

    @Override
    public final void onAction() {
        // The downloader is taken from the task each time the action runs, not when it is built.
        AddBookTask.getDownloader(task).downloadBook(bookId, chapterIndex, title);
    }
}
