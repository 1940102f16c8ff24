package com.jaltelio.QDReader.ui.v3;

/**
 * What the reader does when its downloader reports: new chapters or a downloaded chapter reload
 * the chapter list and lay the current page out again; the reader answers a failed catalogue sync.
 * Shelf events do not concern the reader.
 */
final class BookDownloadCallback implements com.jaltelio.QDReader.ui.ResultCallback {
    final TextReadActivity activity;

    BookDownloadCallback(TextReadActivity activity) {
        this.activity = activity;
    }

    private void reloadChapters() {
        // Only server books keep a chapter store.
        if (activity.dataStore != null) {
            activity.loadChapters();
        }
    }

    /** result is that of the catalogue sync the last page started (BookCacheHelper.cacheBookChapters). */
    @Override
    public final void onChaptersUpdated(int result) {
        reloadChapters();
        activity.reader.onDownloadResult(result);
    }

    @Override
    public final void onChapterComplete(int position) {
        reloadChapters();
        activity.reader.resetReader();
    }

    /** position is the index of the chapter the reader asked for; it opens now that it is here. */
    @Override
    public final void onBookDownloaded(int position) {
        reloadChapters();
        activity.reader.resetReader();
        activity.reader.goToPage(position);
    }

    // Shelf-wide update and download events; the open book is reported through the calls above.
    @Override
    public final void onStart(int categoryId) {
    }

    @Override
    public final void onResult(int categoryId) {
    }

    @Override
    public final void onUpdateChecked(int categoryId) {
    }

    @Override
    public final void onDownloadStart() {
    }
}
