/*
 * Fetches the recommend list on a background thread and posts the raw response to
 * RecommendView.handler as a what 2 message. It makes no null or Result check, so the handler must
 * do that parsing.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONObject;

final class RecommendListLoader
  implements Runnable
{
  final RecommendView recommendView;

  RecommendListLoader(RecommendView view)
  {
    recommendView = view;
  }

  @Override
  public final void run()
  {
    JSONObject response = recommendView.dataManager.getJsonObject("http://api.reader.example/BookStoreAPI/GetRecommendList.ashx", "UTF-8");
    Message message = new Message();
    message.what = 2;
    message.obj = response;
    recommendView.handler.sendMessage(message);
  }
}
