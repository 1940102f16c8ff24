/*
 * Adds one book to the shelf on a worker thread: it refuses a book already downloading, shares the
 * book's settings, then caches its chapters, and reports every branch it handles to the
 * downloader's handler as a message. Except for one cache result, the messages carry what 0xf4248
 * and an outcome code in arg1. Two failure branches first store a retry object in the activity's
 * pendingLoginAction, then send arg1 -1, so the handler can rerun this task later. The shared
 * settings call must succeed before chapter caching is tried.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.ResultListener;

// Referenced classes of package com.jaltelio.QDReader.ui.download:
//            BookDownloader, LoginRetryAddBook, CacheRetryAddBook

final class AddBookTask
    implements Runnable
{

    /**
     * All fields are fixed here, so a retry object built from this task reuses the same book id,
     * extra value and setting key.
     */
    AddBookTask(BookDownloader bookdownloader, int i, String s, ResultListener resultlistener, int j)
    {
        downloader = bookdownloader;
        bookId = i;
        settingKey = s;
        listener = resultlistener;
        extra = j;
    }

    static BookDownloader getDownloader(AddBookTask addbooktask)
    {
        return addbooktask.downloader;
    }

    @Override
    public final void run()
    {
        // A second add for the same book stops here with arg1 -3, before any network or tracking
        // call.
        if (downloader.isDownloading(bookId))
        {
            Message message2 = new Message();
            message2.what = 0xf4248;
            message2.arg1 = -3;
            BookDownloader.getHandler(downloader).sendMessage(message2);
            return;
        }
        int i = BookCacheHelper.shareBookSettings(downloader.activity.application, bookId, settingKey);
        downloader.activity.trackEvent("GetBook", String.valueOf(bookId), "", "AddBookCase", String.valueOf(bookId), downloader.activity.application.deviceId);
        // Both this settings result and the cache result -1 send arg1 -1, so the handler cannot
        // tell which stage failed; only the stored retry object differs.
        if (i == -202)
        {
            downloader.activity.pendingLoginAction = new LoginRetryAddBook(this, bookId, extra, settingKey);
            Message message1 = new Message();
            message1.what = 0xf4248;
            message1.arg1 = -1;
            BookDownloader.getHandler(downloader).sendMessage(message1);
            return;
        }
        // Likewise, settings result -201 and cache result -2 both become arg1 -2.
        if (i == -201)
        {
            Message message = new Message();
            message.what = 0xf4248;
            message.arg1 = -2;
            BookDownloader.getHandler(downloader).sendMessage(message);
            return;
        }
        i = bookId;
        BaseApplication baseapplication = downloader.activity.application;
        ResultListener resultlistener = listener;
        i = BookCacheHelper.cacheBookChapters(i, baseapplication, downloader.activity.getDataAccess(), false);
        // Success carries the book id in arg2 and the constructor's extra value, boxed, in obj.
        if (i == 0)
        {
            Message message4 = new Message();
            message4.what = 0xf4248;
            message4.arg1 = 0;
            message4.arg2 = bookId;
            message4.obj = Integer.valueOf(extra);
            BookDownloader.getHandler(downloader).sendMessage(message4);
            return;
        }
        if (i == -1)
        {
            downloader.activity.pendingLoginAction = new CacheRetryAddBook(this, bookId, extra, settingKey);
            Message message3 = new Message();
            message3.what = 0xf4248;
            message3.arg1 = -1;
            BookDownloader.getHandler(downloader).sendMessage(message3);
            return;
        }
        if (i == -2)
        {
            Message message2 = new Message();
            message2.what = 0xf4248;
            message2.arg1 = -2;
            BookDownloader.getHandler(downloader).sendMessage(message2);
            return;
        }
        // Only this result switches the message type to 0xf4241, and it sends no arg1.
        if (i == -3)
        {
            Message message1 = new Message();
            message1.what = 0xf4241;
            BookDownloader.getHandler(downloader).sendMessage(message1);
            return;
        } else
        {
            // Cache results other than 0, -1, -2 and -3 send no message.
            return;
        }
    }

    private final int bookId;
    private final String settingKey;
    final BookDownloader downloader;
    private final int extra;
    private final ResultListener listener;
}
