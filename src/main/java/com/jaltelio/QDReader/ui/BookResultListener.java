/*
 * Turns a ResultListener callback into a 0xf4247 message carrying the result in arg1, so the
 * downloader's handler processes the result on its own thread instead of the caller's.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.ui.ResultListener;

// Referenced classes of package com.jaltelio.QDReader.ui.download:
//            BookDownloader

final class BookResultListener
    implements ResultListener
{

    BookResultListener(BookDownloader bookdownloader)
    {
        downloader = bookdownloader;
    }

    @Override
    public final void onResult(int i)
    {
        Message message = new Message();
        message.what = 0xf4247;
        message.arg1 = i;
        BookDownloader.getHandler(downloader).sendMessage(message);
    }

    final BookDownloader downloader;
}
