/*
 * Applies a what=1 book-list response on the handler's thread. It dismisses the progress dialog,
 * swaps the loading views for the list and resets the footer prompt. It then appends the
 * response's "Data" entries to the shared bookItems array and asks the list to redraw. Other
 * message codes are ignored.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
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

  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      break;
    case 1:
      // The dialog is dismissed only when one of the two loading flags could have shown it and it
      // exists.
      if (((this.bookList.showLoadingDialog) || (this.bookList.forceLoading)) && (this.bookList.progressDialog != null))
        this.bookList.progressDialog.dismiss();
      // Visibility 8 is GONE and 0 is VISIBLE: the loading child of the list layout is hidden and
      // the list shown; a footer (only set with a page key) gets the same swap.
      this.bookList.rootView.getChildAt(0).setVisibility(View.GONE);
      this.bookList.rootView.getChildAt(1).setVisibility(View.VISIBLE);
      if (this.bookList.footerView != null) {
        this.bookList.footerView.getChildAt(0).setVisibility(View.GONE);
        this.bookList.footerView.getChildAt(1).setVisibility(View.VISIBLE);
      }
      if (this.bookList.footerNameView != null)
        this.bookList.footerNameView.setText("点击加载更多");
      this.bookList.response = ((JSONObject)paramMessage.obj);
      try
      {
        // bookItems is created lazily and is not cleared here, so each successful page appends to
        // the earlier ones.
        if (this.bookList.bookItems == null)
          this.bookList.bookItems = new JSONArray();
        // A null response or any nonzero "Result" counts as failure. The list is redrawn only when
        // nothing was loaded before, so earlier pages stay on screen.
        if ((this.bookList.response == null) || (this.bookList.response.getInt("Result") != 0))
        {
          Toast.makeText(this.bookList.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
          if (this.bookList.bookItems.length() == 0)
            BookStore_BookList.refreshList(this.bookList);
          break;
        }
        if (this.bookList.response.has("Data"))
        {
          for (int i = 0; i < this.bookList.response.getJSONArray("Data").length(); i++)
            this.bookList.bookItems.put(this.bookList.response.getJSONArray("Data").getJSONObject(i));
        }
        BookStore_BookList.refreshList(this.bookList);
      }
      catch (Exception localException)
      {
        // A missing "Result" key or a non-object entry in "Data" lands here and shows the same
        // failure toast.
        localException.printStackTrace();
        Toast.makeText(this.bookList.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
      }
      break;
    }
  }
}
