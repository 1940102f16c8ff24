/*
 * Fetches detail JSON for the owner's bookId and hands it to the owner's handler.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONObject;

final class BookDetailFetcher
  implements Runnable
{
  final ShowBookView owner;

  BookDetailFetcher(ShowBookView view)
  {
    this.owner = view;
  }

  @Override
  public final void run()
  {
    JSONObject json = this.owner.bookDetailLoader.fetch("http://4.if.bookreader.example/BookStoreAPI/GetBookDetail.ashx?BookId=" + this.owner.bookId, "UTF-8");
    Message message = new Message();
    // ShowBookHandler case 1 reads obj as this JSONObject, and null there means load failure.
    message.what = 1;
    message.obj = json;
    this.owner.handler.sendMessage(message);
  }
}
