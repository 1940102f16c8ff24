package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.ui.download.DownloadListener;

/**
 * 主界面下载监听器.
 *
 * <p>接收下载事件回调，转发给当前的书架视图更新 UI。
 */
final class MainActivityListener implements DownloadListener {

    final MainActivity activity;

    MainActivityListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * bookshelfView can be null, so each forwarding callback checks it and otherwise drops the
     * event.
     */
    @Override
    public final void onDownloadAllDone() {
        if (this.activity.bookshelfView != null) {
            this.activity.bookshelfView.refreshList();
        }
    }

    @Override
    public final void onDownloadDone(final int bookId) {
        if (this.activity.bookshelfView != null) {
            this.activity.bookshelfView.removeDownload(bookId);
        }
    }

    /**
     * Pause, start and fail are ignored. The shelf changes only on progress, a finished book or
     * all downloads done.
     */
    @Override
    public final void onDownloadPause(final int bookId) {
    }

    @Override
    public final void onDownloadProgress(final int progress) {
        if (this.activity.bookshelfView != null) {
            this.activity.bookshelfView.updateProgress(progress);
        }
    }

    @Override
    public final void onDownloadStart(final int bookId) {
    }

    @Override
    public final void onDownloadFail(final int bookId) {
    }
}
