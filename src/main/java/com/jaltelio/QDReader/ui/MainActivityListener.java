/*
 * Passes ResultCallback events on to the activity's bookshelfView, and each forward is skipped
 * when bookshelfView is null. Update checks and early-ended results refresh the whole list,
 * downloads remove one book, and chapter updates pass on progress. The three start and completion
 * callbacks do nothing.
 */
package com.jaltelio.QDReader.ui;


/**
 * 主界面下载监听器.
 *
 * <p>接收下载事件回调，转发给当前的书架视图更新 UI。
 */
final class MainActivityListener implements ResultCallback {

    final MainActivity activity;

    MainActivityListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * categoryId is not used; the whole list is refreshed.
     */
    @Override
    public final void onUpdateChecked(final int categoryId) {
        if (this.activity.bookshelfView != null) {
            this.activity.bookshelfView.refreshList();
        }
    }

    @Override
    public final void onBookDownloaded(final int bookId) {
        if (this.activity.bookshelfView != null) {
            // Removes only the download entry for this bookId.
            this.activity.bookshelfView.removeDownload(bookId);
        }
    }

    @Override
    public final void onResult(final int bookId) {
        // A shelf check that ended early (offline, signed out, too soon) closes the pull header too.
        if (this.activity.bookshelfView != null) {
            this.activity.bookshelfView.refreshList();
        }
    }

    @Override
    public final void onChaptersUpdated(final int progress) {
        if (this.activity.bookshelfView != null) {
            this.activity.bookshelfView.updateProgress(progress);
        }
    }

    /**
     * Empty on purpose, like the two methods below.
     */
    @Override
    public final void onStart(final int bookId) {
    }

    @Override
    public final void onChapterComplete(final int bookId) {
    }

    @Override
    public final void onDownloadStart() {
    }
}
