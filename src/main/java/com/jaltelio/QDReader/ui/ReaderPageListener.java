/*
 * Callbacks for page loading, loaded and error events keyed by chapter id, plus progress, download
 * start and page selection.
 */
package com.jaltelio.QDReader.ui;

public interface ReaderPageListener {
    void onPageLoading(int chapterId);

    void onPageLoaded(int chapterId);

    void onProgress(int progress);

    void onDownloadStart();

    void onPageSelected(int position);

    void onPageError(int chapterId);
}
