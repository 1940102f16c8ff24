/*
 * Sends a chapter purchase request for a comma-separated id string and reports the reply to the
 * downloader's handler as a 0xf424d message. A reply with a positive Result sends back the list
 * passed in the constructor; a non-positive one sends the server's Message text; a missing reply
 * or a bad body sends arg1 -1 with a fixed error text.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import java.util.ArrayList;

import org.json.JSONObject;

// Referenced classes of package com.jaltelio.QDReader.ui.download:
//            BookDownloader

final class ChapterInfoTask
    implements Runnable
{

    ChapterInfoTask(BookDownloader bookdownloader, String s, int i, ArrayList arraylist)
    {
        downloader = bookdownloader;
        ids = s;
        requestId = i;
        results = arraylist;
    }

    @Override
    public final void run()
    {
        int i;
        // Only the first id becomes the single chapter argument: "12,15,20" gives 12 and "12"
        // gives 12. The full string is still sent as the id list. Text that does not parse throws
        // here, outside the try block.
        if (ids.indexOf(",") >= 0)
            i = Integer.valueOf(ids.substring(0, ids.indexOf(","))).intValue();
        else
            i = Integer.valueOf(ids).intValue();
        // requestId is passed as the constructor's id argument and is also echoed later in arg2.
        com.jaltelio.QDReader.network.BookDownloader chapterapi = new com.jaltelio.QDReader.network.BookDownloader(downloader.activity.application, requestId);
        JSONObject obj = chapterapi.requestChapterBuy(i, 3, 0, ids);
        Message message = new Message();
        message.what = 0xf424d;
        if (obj == null)
        {
            message.arg1 = -1;
            message.obj = "\u8BBF\u95EE\u7F51\u7EDC\u5931\u8D25,\u8BF7\u68C0\u67E5\u7F51\u7EDC";
        } else
        {
            try
            {
                // arg2 is set only on this parsed path, so the null and exception cases leave it
                // at 0.
                message.arg1 = obj.getInt("Result");
                message.arg2 = requestId;
                if (message.arg1 > 0)
                    message.obj = results;
                else
                    message.obj = obj.getString("Message");
            }
            catch (Exception exception)
            {
                // Any parse error, such as a missing Result key, is reported the same way as no
                // reply at all.
                exception.printStackTrace();
                message.arg1 = -1;
                message.obj = "\u8BBF\u95EE\u7F51\u7EDC\u5931\u8D25,\u8BF7\u68C0\u67E5\u7F51\u7EDC";
            }
        }
        BookDownloader.getHandler(downloader).sendMessage(message);
    }

    private final String ids;
    private final int requestId;
    private final ArrayList results;
    final BookDownloader downloader;
}
