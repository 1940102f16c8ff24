/*
 * Caches a book's chapter list off the UI thread and turns the result into handler messages. If
 * the book is already downloading, it posts 1000003 with arg1 -3 and stops. Otherwise the return
 * of BookCacheHelper.cacheBookChapters picks the message: 0 sends 1000003 with arg1 1 and the book
 * id in arg2, -1 and -2 send 1000003 with that value in arg1, and -3 sends 1000001. Any other
 * return value sends nothing.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.ResultListener;

final class ChapterListTask implements Runnable {
    final BookDownloader downloader;
    private final int bookId;
    private final ResultListener listener;

    static BookDownloader getDownloader(ChapterListTask task) {
        return task.downloader;
    }

    ChapterListTask(BookDownloader downloader, int bookId, ResultListener listener) {
        this.downloader = downloader;
        this.bookId = bookId;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // This check comes before caching, so a book already in progress is never cached a second
        // time by this task.
        if (downloader.isDownloading(bookId)) {
            Message msg = new Message();
            msg.what = 1000003;
            msg.arg1 = -3;
            BookDownloader.getHandler(downloader).sendMessage(msg);
            return;
        }

        BaseApplication app = downloader.activity.application;
        int result = BookCacheHelper.cacheBookChapters(
                bookId, app, downloader.activity.getDataAccess(), false);

        if (result == 0) {
            Message msg = new Message();
            msg.what = 1000003;
            msg.arg1 = 1;
            msg.arg2 = bookId;
            BookDownloader.getHandler(downloader).sendMessage(msg);
        } else if (result == -1) {
            // Only the -1 case stores a ChapterRetryCallback, built from this task and the book
            // id, as the pending login action before posting.
            downloader.activity.pendingLoginAction = new ChapterRetryCallback(this, bookId);
            Message msg = new Message();
            msg.what = 1000003;
            msg.arg1 = -1;
            BookDownloader.getHandler(downloader).sendMessage(msg);
        } else if (result == -2) {
            Message msg = new Message();
            msg.what = 1000003;
            msg.arg1 = -2;
            BookDownloader.getHandler(downloader).sendMessage(msg);
        } else if (result == -3) {
            // The book belongs to another user.
            Message msg = new Message();
            msg.what = 1000001;
            BookDownloader.getHandler(downloader).sendMessage(msg);
        }
    }
}
