/*
 * Background job that loads one page of the user's feedbacks using the activity's pageIndex and
 * pageSize. It posts the JSON to the activity handler as what 2, which replaces the list.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.network.FeedBackService;

import org.json.JSONObject;

final class FeedBackRefreshTask
  implements Runnable
{
  final NewFeedBackActivity activity;

  FeedBackRefreshTask(NewFeedBackActivity paramNewFeedBackActivity)
  {
    this.activity = paramNewFeedBackActivity;
  }

  @Override
  public final void run()
  {
    // Creates the service on demand if none exists yet, so a refresh does not depend on an earlier
    // load.
    if (this.activity.feedBackService == null)
      this.activity.feedBackService = new FeedBackService(this.activity.context);
    JSONObject localJSONObject = this.activity.feedBackService.fetchFeedBacksPage(this.activity.userId, this.activity.pageIndex, this.activity.pageSize);
    Message localMessage = new Message();
    localMessage.what = 2;
    localMessage.obj = localJSONObject;
    this.activity.handler.sendMessage(localMessage);
  }
}
