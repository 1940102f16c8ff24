/*
 * Turns each progress value into a handler message, so the handler handles it on its own looper
 * thread.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

final class DownloadProgressListener implements ResultListener {
    final QDDirectoryActivity activity;

    DownloadProgressListener(QDDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int i) {
        Message message = new Message();
        message.what = 12;
        message.arg1 = i;
        activity.handler.sendMessage(message);
    }
}
