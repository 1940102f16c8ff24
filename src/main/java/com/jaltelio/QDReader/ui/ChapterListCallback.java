/*
 * Relays a status to the UI thread: each onResult posts message 1000007 on the downloader's
 * handler, with the status in arg1.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.ui.ResultListener;

final class ChapterListCallback implements ResultListener {
    final BookDownloader downloader;

    ChapterListCallback(BookDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onResult(int status) {
        Message msg = new Message();
        msg.what = 1000007;
        msg.arg1 = status;
        BookDownloader.getHandler(downloader).sendMessage(msg);
    }
}
