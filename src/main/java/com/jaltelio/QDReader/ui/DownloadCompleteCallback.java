/*
 * Re-syncs the directory activity's chapters once a download that needed confirmation goes ahead.
 */
package com.jaltelio.QDReader.ui;

final class DownloadCompleteCallback implements ActionCallback {
    final DownloadRunnable task;

    DownloadCompleteCallback(DownloadRunnable task) {
        this.task = task;
    }

    @Override
    public final void onAction() {
        QDDirectoryActivity.syncChapters(task.activity);
    }
}
