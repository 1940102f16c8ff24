/*
 * Caches a book's chapters by calling BookCacheHelper.cacheBookChapters on the calling thread,
 * then posts the raw return code in arg1 of a 0xf424c message. Unlike AddBookTask, it runs no
 * download or settings check and maps no codes, so every result, success or failure, reaches the
 * handler unchanged.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.model.BookCacheHelper;

// Referenced classes of package com.jaltelio.QDReader.ui.download:
//            BookDownloader

final class CacheChaptersTask
    implements Runnable
{

    CacheChaptersTask(BookDownloader bookdownloader, int i)
    {
        downloader = bookdownloader;
        bookId = i;
    }

    @Override
    public final void run()
    {
        int i = BookCacheHelper.cacheBookChapters(bookId, downloader.activity.application, downloader.activity.getDataAccess(), false);
        Message message = new Message();
        message.what = 0xf424c;
        message.arg1 = i;
        BookDownloader.getHandler(downloader).sendMessage(message);
    }

    private final int bookId;
    final BookDownloader downloader;
}
