/*
 * Starts a batch download off the UI thread and reports the outcome only through the downloader's
 * handler. It first asks a network downloader for the user id. On 0 or -1, it stores a callback as
 * the activity's pendingLoginAction and posts message 1000003 with arg1 -1 or -2. For any other
 * id, it queues each positive book id with the remote service, using the current access token, and
 * then posts 1000006.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;
import android.os.RemoteException;

import com.jaltelio.QDReader.util.AppConfig;

final class BatchUpdateTask implements Runnable {
    final BookDownloader downloader;
    private final int[] bookIds;
    private final String[] names;

    /**
     * Static accessor that gives BatchCallback the downloader it replays the batch on.
     */
    static BookDownloader getDownloader(BatchUpdateTask task) {
        return task.downloader;
    }

    BatchUpdateTask(BookDownloader downloader, int[] bookIds, String[] names) {
        this.downloader = downloader;
        this.bookIds = bookIds;
        this.names = names;
    }

    @Override
    public final void run() {
        long status = new com.jaltelio.QDReader.network.BookDownloader(downloader.activity.application, 0).getUserId();

        if (status == 0L) {
            // Keeps the same ids and names so the whole batch can be run again through
            // BatchCallback.
            downloader.activity.pendingLoginAction = new BatchCallback(this, bookIds, names);
            Message msg = new Message();
            msg.what = 1000003;
            msg.arg1 = -1;
            BookDownloader.getHandler(downloader).sendMessage(msg);
        } else if (status == -1L) {
            // Unlike the 0 case, no batch replay is kept here; the stored callback gets only this
            // task.
            downloader.activity.pendingLoginAction = new NoOpCallbackStub(this);
            Message msg = new Message();
            msg.what = 1000003;
            msg.arg1 = -2;
            BookDownloader.getHandler(downloader).sendMessage(msg);
        } else {
            for (int i = 0; i < bookIds.length; i++) {
                int bookId = bookIds[i];
                // Ids of zero or below are skipped. A RemoteException on one id is printed, and
                // the loop moves on to the next id.
                if (bookId > 0) {
                    try {
                        downloader.remote.addTask(bookId,
                                AppConfig.getAccessToken());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Posted after the loop whatever each addTask call did, including when every call
            // failed.
            BookDownloader.getHandler(downloader).sendEmptyMessage(1000006);
        }
    }
}
