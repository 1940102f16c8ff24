/*
 * Background job: it fetches the user's feedbacks and posts the JSON to the activity handler as
 * what 1, the appending case. feedBackService must be set before run.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import org.json.JSONObject;

final class FeedBackLoadTask
  implements Runnable
{
  final NewFeedBackActivity activity;

  FeedBackLoadTask(NewFeedBackActivity paramNewFeedBackActivity)
  {
    this.activity = paramNewFeedBackActivity;
  }

  @Override
  public final void run()
  {
    JSONObject localJSONObject = this.activity.feedBackService.fetchFeedBacks(this.activity.userId);
    Message localMessage = new Message();
    localMessage.what = 1;
    localMessage.obj = localJSONObject;
    this.activity.handler.sendMessage(localMessage);
  }
}
