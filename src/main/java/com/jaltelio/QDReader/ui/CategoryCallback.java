package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.model.BookCategory;

final class CategoryCallback implements com.jaltelio.QDReader.ui.ActionCallback {
    final CategoryDownloader downloader;
    private final BookCategory category;

    CategoryCallback(CategoryDownloader downloader, BookCategory category) {
        this.downloader = downloader;
        this.category = category;
    }

    /**
     * Only queues the captured category when executed; nothing is downloaded at construction time.
     */
    @Override
    public final void execute() {
        CategoryDownloader.getQueue(downloader).submit(category);
    }
}
