/*
 * Runs on the render thread that the layout job starts. It records the read time, loads pages,
 * content and bookmarks, shows the current page, ends loading and posts message 1 to the handler.
 */
package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;

final class ContentRefreshRunnable implements Runnable {
    final TextReadLayoutRunnable host;

    ContentRefreshRunnable(TextReadLayoutRunnable host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.activity.getSettings().saveReadTime(host.activity.bookKey, System.currentTimeMillis());
        host.activity.loadPages();
        TextReadActivity.prepareContent(host.activity);
        TextReadActivity.loadBookmarks(host.activity);
        TextReadActivity.updateDisplay(host.activity);
        // Both page slots get the current page; a later press on the page view replaces the second
        // slot with the next page.
        host.activity.pageView.setPages(host.activity.currentPage, host.activity.currentPage);
        host.activity.finishLoading();
        host.activity.handler.sendEmptyMessage(1);
    }
}
