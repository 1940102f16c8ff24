/*
 * Loads one bookstore channel by its numeric id and posts the JSON to the host's handler as a
 * what=0 message, distinct from the book lists' what=1.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONObject;

final class ChannelLoadTask
  implements Runnable
{
  final BookStoreChannelView host;

  ChannelLoadTask(BookStoreChannelView paramBookStoreChannelView)
  {
    this.host = paramBookStoreChannelView;
  }

  public final void run()
  {
    // A non-numeric channelId throws NumberFormatException here, before any request is made, and
    // no message is sent.
    int i = Integer.parseInt(this.host.channelId);
    JSONObject localJSONObject = this.host.loader.requestJson("http://api.reader.example/BookStoreAPI/GetBookChannel.ashx?cid=" + i, "UTF-8");
    Message localMessage2 = new Message();
    localMessage2.what = 0;
    localMessage2.obj = localJSONObject;
    this.host.handler.sendMessage(localMessage2);
  }
}
