package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

final class BookListLoadHandler extends Handler
{
  final BookStore_BookList bookList;

  BookListLoadHandler(BookStore_BookList paramBookStore_BookList)
  {
    this.bookList = paramBookStore_BookList;
  }

  /**
   * Only what 1, a result posted by the load tasks, is handled. Any other code is ignored.
   */
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      break;
    case 1:
      if (((this.bookList.isRefreshing) || (this.bookList.isFirstLoad)) && (this.bookList.loadingDialog != null))
        this.bookList.loadingDialog.dismiss();
      // Visibility 8 is GONE and 0 is VISIBLE, so this hides the footer's first child and shows
      // its second.
      this.bookList.footerView.getChildAt(0).setVisibility(8);
      this.bookList.footerView.getChildAt(1).setVisibility(0);
      if (this.bookList.footerText != null)
        this.bookList.footerText.setText("点击加载更多");
      this.bookList.response = ((JSONObject)paramMessage.obj);
      try
      {
        if (this.bookList.books == null)
          this.bookList.books = new JSONArray();
        // A null response or a Result other than 0 counts as failure. The list is redrawn then
        // only when there is no cache.
        if ((this.bookList.response == null) || (this.bookList.response.getInt("Result") != 0))
        {
          Toast.makeText(this.bookList.context, "加载失败，请检查网络", 1).show();
          if (!this.bookList.hasCache)
            BookStore_BookList.refreshList(this.bookList);
          break;
        }
        // Data rows are appended to books, so pages add up rather than replace each other.
        if (this.bookList.response.has("Data"))
        {
          for (int i = 0; i < this.bookList.response.getJSONArray("Data").length(); i++)
            this.bookList.books.put(this.bookList.response.getJSONArray("Data").getJSONObject(i));
        }
        BookStore_BookList.refreshList(this.bookList);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        Toast.makeText(this.bookList.context, "加载失败，请检查网络", 1).show();
      }
      break;
    }
  }
}
