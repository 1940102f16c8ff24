/*
 * Requests the next page of the book list by adding footerName=pageIndex to the URL, then posts
 * the JSON as a what=1 message to the list's handler.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONObject;

final class BookListLoadTask
  implements Runnable
{
  final BookStore_BookList list;

  BookListLoadTask(BookStore_BookList paramBookStore_BookList)
  {
    this.list = paramBookStore_BookList;
  }

  public final void run()
  {
    // Append the page parameter with the right separator for the URL
    String str = this.list.url.indexOf("?") > 0
        ? "&" + this.list.footerName + "=" + this.list.pageIndex
        : "?" + this.list.footerName + "=" + this.list.pageIndex;
    // For example, url "a?x=1" with footerName "page" and pageIndex 2 requests "a?x=1&page=2",
    // while url "a" requests "a?page=2".
    JSONObject localJSONObject = this.list.bookListRequest.requestJson(this.list.url + str, "UTF-8");
    Message localMessage2 = new Message();
    localMessage2.what = 1;
    localMessage2.obj = localJSONObject;
    this.list.handler.sendMessage(localMessage2);
  }
}
