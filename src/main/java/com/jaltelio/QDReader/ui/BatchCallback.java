/*
 * Replays a batch update later: kept as the activity's pending login action, onAction calls
 * batchUpdate on the task's downloader with the same book ids and names.
 */
package com.jaltelio.QDReader.ui;

final class BatchCallback implements com.jaltelio.QDReader.ui.ActionCallback {
    final BatchUpdateTask task;
    private final int[] bookIds;
    private final String[] names;

    BatchCallback(BatchUpdateTask task, int[] bookIds, String[] names) {
        this.task = task;
        this.bookIds = bookIds;
        this.names = names;
    }

    @Override
    public final void onAction() {
        BatchUpdateTask.getDownloader(task).batchUpdate(bookIds, names);
    }
}
