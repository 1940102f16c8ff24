/*
 * Opens the discussion for a tapped feedback row: it hides the tip view, reads the row's "id" from
 * the activity's feedback list and starts FeedBackForumActivity with it as the "rid" extra.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedBackItemClickListener
  implements AdapterView.OnItemClickListener
{
  final NewFeedBackActivity activity;

  FeedBackItemClickListener(NewFeedBackActivity paramNewFeedBackActivity)
  {
    this.activity = paramNewFeedBackActivity;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.activity.tipView.setVisibility(View.GONE);
    Intent localIntent = new Intent(this.activity, FeedBackForumActivity.class);
    try
    {
      // paramInt indexes feedbacks directly; if the object lacks "id", getString throws, the
      // activity is not started and only the trace is printed.
      localIntent.putExtra("rid", ((JSONObject)this.activity.feedbacks.get(paramInt)).getString("id"));
      this.activity.startActivity(localIntent);
      return;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }
}
