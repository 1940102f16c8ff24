package com.jaltelio.QDReader.ui;

/**
 * Listener of a BookDownloader: the shelf update, book and chapter download results its handler
 * passes on.
 */
public interface ResultCallback {
    void onStart(int categoryId);

    void onResult(int categoryId);

    void onUpdateChecked(int categoryId);

    void onDownloadStart();

    void onBookDownloaded(int position);

    void onChapterComplete(int position);

    void onChaptersUpdated(int progress);
}
