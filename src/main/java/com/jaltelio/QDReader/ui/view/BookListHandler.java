/*
 * Applies load results to a ConsumeLogView on the handler's thread. A what 1 message carries
 * either arg1 -1 for failure or a JSONArray of new records in obj. The new records are appended to
 * the view's accumulated records, and the list is redrawn through ConsumeLogView.showList.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;

final class BookListHandler extends Handler
{
  final ConsumeLogView bookStoreView;

  BookListHandler(ConsumeLogView consumeLogView)
  {
    bookStoreView = consumeLogView;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1:
      bookStoreView.emptyView.setVisibility(View.GONE);
      if (bookStoreView.footerName != null)
        bookStoreView.footerName.setText("点击加载更多");
      // An arg1 of -1 means the load failed. The footer and loading view are hidden and a short
      // toast is shown, and existing records are left untouched.
      if (message.arg1 == -1)
      {
        bookStoreView.footerView.setVisibility(View.GONE);
        bookStoreView.loadingView.setVisibility(View.GONE);
        bookStoreView.activity.toastHelper.show(bookStoreView.activity, "加载失败，请检查网络", Toast.LENGTH_SHORT);
        break;
      }
      try
      {
        JSONArray items = (JSONArray)message.obj;
        // records persists across messages, so pages accumulate. It is created lazily on the first
        // successful load.
        if (bookStoreView.records == null)
          bookStoreView.records = new JSONArray();
        // An empty page hides the footer, so no further load-more tap is offered.
        if (items.length() == 0)
          bookStoreView.footerView.setVisibility(View.GONE);
        for (int i = 0; i < items.length(); i++)
          bookStoreView.records.put(items.getJSONObject(i));
        bookStoreView.listView.setVisibility(View.VISIBLE);
        ConsumeLogView.showList(bookStoreView);
      }
      catch (Exception e)
      {
        // An obj that is not a JSONArray, or an unreadable item, ends here. records may already
        // hold the items appended before the failure.
        e.printStackTrace();
        Toast.makeText(bookStoreView.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
        bookStoreView.footerView.setVisibility(View.GONE);
      }
      break;
    default:
      break;
    }
  }
}
