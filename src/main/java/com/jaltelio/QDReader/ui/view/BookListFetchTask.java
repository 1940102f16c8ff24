/*
 * Fetches the book list's URL as UTF-8 JSON and posts the result, which may be null, as a what=1
 * message to the list's handler, where the UI update happens on that handler's thread.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONObject;

final class BookListFetchTask
  implements Runnable
{
  final BookStore_BookList list;

  BookListFetchTask(BookStore_BookList paramBookStore_BookList)
  {
    this.list = paramBookStore_BookList;
  }

  public final void run()
  {
    JSONObject localJSONObject = this.list.bookListRequest.requestJson(this.list.url, "UTF-8");
    Message localMessage = new Message();
    localMessage.what = 1;
    localMessage.obj = localJSONObject;
    this.list.handler.sendMessage(localMessage);
  }
}
