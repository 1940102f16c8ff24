/*
 * Runs download for one plugin item. startDownload wraps this in a new Thread, so the request and
 * the file write stay off the caller's thread.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class PluginDownloadRunnable implements Runnable {
    private final PluginDownloader downloader;
    private final PluginView.PluginItem item;

    PluginDownloadRunnable(PluginDownloader downloader, PluginView.PluginItem item) {
        this.downloader = downloader;
        this.item = item;
    }

    @Override
    public final void run() {
        downloader.download(item);
    }
}
