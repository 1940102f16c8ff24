/*
 * Preparation work run on a separate thread that LayoutCheckRunnable starts, reaching the page
 * view through that runnable's host. It records the last read time, loads preferences, builds the
 * popup menu and page view, then loads praise data and posts message 1.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class BackgroundTaskRunnable implements Runnable {
    final com.jaltelio.QDReader.ui.v3.view.LayoutCheckRunnable owner;

    BackgroundTaskRunnable(com.jaltelio.QDReader.ui.v3.view.LayoutCheckRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.host.readActivity.getDataAccess().saveLastReadTime(this.owner.host.readActivity.bookId, System.currentTimeMillis());
        // Preferences are loaded before the menu and page view are built, which follow them.
        com.jaltelio.QDReader.ui.v3.view.ReadPageView.loadPreferences(this.owner.host);
        this.owner.host.createPopupMenu();
        com.jaltelio.QDReader.ui.v3.view.ReadPageView.initPageView(this.owner.host);
        this.owner.host.pageView.setBitmaps(this.owner.host.currentPageBitmap, this.owner.host.currentPageBitmap);
        // postInvalidate is used rather than invalidate because it may be called off the UI
        // thread.
        this.owner.host.pageView.postInvalidate();
        this.owner.host.praiseHelper.load();
        this.owner.host.uiHandler.sendEmptyMessage(1);
    }
}
