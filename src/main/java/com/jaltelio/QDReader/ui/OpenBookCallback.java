package com.jaltelio.QDReader.ui;

final class OpenBookCallback implements com.jaltelio.QDReader.ui.ActionCallback {
    final OpenBookTask task;
    private final int bookId;
    private final int chapterIndex;
    private final String title;

    OpenBookCallback(OpenBookTask task, int bookId, int chapterIndex, String title) {
        this.task = task;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.title = title;
    }

    /**
     * The book id, chapter index and title are fixed when the callback is created, not when it
     * runs.
     */
    @Override
    public final void execute() {
        OpenBookTask.getBook(task).openChapter(bookId, chapterIndex, title);
    }
}
