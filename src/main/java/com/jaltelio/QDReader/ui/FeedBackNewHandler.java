/*
 * Receives fetch results and applies them to NewFeedBackActivity. Message what 1 carries the first
 * load and appends entries, while what 2 carries a page reload and replaces them. Both reveal the
 * list and hide the progress view. Both treat a null response or an exception as a network
 * failure. A response whose "success" is not 1 shows its "result" text instead.
 */
package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.SettingsStore;

import java.util.ArrayList;

import org.json.JSONObject;

final class FeedBackNewHandler extends Handler
{
  final NewFeedBackActivity activity;

  FeedBackNewHandler(NewFeedBackActivity feedBackActivity)
  {
    this.activity = feedBackActivity;
  }

  // what 1: first load appends to the list, what 2: reload replaces the list
  @Override
  public final void handleMessage(Message message)
  {
    super.handleMessage(message);
    switch (message.what)
    {
    default:
      return;
    case 1:
      // The list is shown and the progress view hidden before parsing, so they change even when
      // the load fails.
      this.activity.listView.setVisibility(View.VISIBLE);
      if (activity.progressView != null)
        this.activity.progressView.setVisibility(View.GONE);
      try
      {
        JSONObject response = (JSONObject)message.obj;
        if (response == null)
        {
          Toast.makeText(this.activity.context, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
          return;
        }
        if ((response != null) && (response.getInt("success") != 1))
        {
          Toast.makeText(this.activity.context, response.getString("result"), Toast.LENGTH_LONG).show();
          return;
        }
        if (this.activity.feedbacks == null)
          this.activity.feedbacks = new ArrayList();
        // Entries are appended: with 3 already present and 2 returned, the list ends with 5.
        for (int j = 0; j < response.getJSONArray("result").length(); j++)
          this.activity.feedbacks.add(response.getJSONArray("result").getJSONObject(j));
        // Only a successful first load stores this; the reload path below does not.
        SettingsStore.putString(this.activity.getDataAccess(), "SettingFeedBackNew", "0");
        this.activity.updateList();
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Toast.makeText(this.activity.context, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
        return;
      }
    case 2:
    }
    this.activity.listView.setVisibility(View.VISIBLE);
    if (activity.progressView != null)
      this.activity.progressView.setVisibility(View.GONE);
    try
    {
      JSONObject response = (JSONObject)message.obj;
      if (response == null)
      {
        Toast.makeText(this.activity.context, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
        return;
      }
      if (response.getInt("success") != 1)
      {
        Toast.makeText(this.activity.context, response.getString("result"), Toast.LENGTH_LONG).show();
        return;
      }
      if (this.activity.feedbacks == null)
        this.activity.feedbacks = new ArrayList();
      // Clears from the end, one index at a time: with size 3 it removes 2, then 1, then 0, so the
      // list is empty before the new page is added.
      int i = -1 + this.activity.feedbacks.size();
      while (i >= 0)
      {
        this.activity.feedbacks.remove(i);
        i--;
      }
      for (int k = 0; k < response.getJSONArray("result").length(); k++)
        this.activity.feedbacks.add(response.getJSONArray("result").getJSONObject(k));
      this.activity.updateList();
      // The footer view is removed only after a successful reload.
      this.activity.listView.removeFooterView(this.activity.footerView);
      return;
    }
    catch (Exception e)
    {
      // As with what 1, a parse failure here also shows the load-failure toast.
      e.printStackTrace();
      Toast.makeText(this.activity.context, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
    }
  }
}
