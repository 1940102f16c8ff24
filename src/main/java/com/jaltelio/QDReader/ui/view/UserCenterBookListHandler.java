/*
 * Shows a user-center book list delivered as a what=1 message. It hides the loading view and
 * resets the footer prompt, then stores the JSONArray in books and binds it, unless arg1 is -1.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;

final class UserCenterBookListHandler extends Handler
{
  final BookStore_UserCenter_BookList list;

  UserCenterBookListHandler(BookStore_UserCenter_BookList paramBookStore_UserCenter_BookList)
  {
    this.list = paramBookStore_UserCenter_BookList;
  }

  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      break;
    case 1:
      this.list.rootView.getChildAt(0).setVisibility(View.GONE);
      if (this.list.footerText != null)
        this.list.footerText.setText("点击加载更多");
      // An arg1 of -1 skips binding, so the loader is hidden but the list child is not made
      // visible.
      if (paramMessage.arg1 != -1)
        try
        {
          // An obj that is not a JSONArray throws ClassCastException here, which is caught below
          // and shows the failure toast.
          this.list.books = ((JSONArray)paramMessage.obj);
          this.list.rootView.getChildAt(1).setVisibility(View.VISIBLE);
          BookStore_UserCenter_BookList.bindData(this.list);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
          Toast.makeText(this.list.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
        }
      break;
    }
  }
}
