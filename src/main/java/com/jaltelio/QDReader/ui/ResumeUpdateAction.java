package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.model.BookCategory;

final class ResumeUpdateAction implements com.jaltelio.QDReader.ui.ActionCallback {
    final UpdateRunnable downloader;
    private final BookCategory category;

    ResumeUpdateAction(UpdateRunnable downloader, BookCategory category) {
        this.downloader = downloader;
        this.category = category;
    }

    /**
     * Starts the captured category's update again when executed; nothing runs at construction time.
     */
    @Override
    public final void onAction() {
        downloader.downloader.findLatest(category);
    }
}
