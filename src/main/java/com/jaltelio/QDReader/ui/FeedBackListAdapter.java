package com.jaltelio.QDReader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.util.DateUtil;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backed by activity.feedbacks, read on every call. A null list counts as empty.
 */
public final class FeedBackListAdapter extends BaseAdapter
{
  final NewFeedBackActivity activity;

  public FeedBackListAdapter(NewFeedBackActivity paramNewFeedBackActivity)
  {
    this.activity = paramNewFeedBackActivity;
  }

  @Override
  public final int getCount()
  {
    return this.activity.feedbacks != null ? this.activity.feedbacks.size() : 0;
  }

  @Override
  public final Object getItem(int paramInt)
  {
    // getItem and getItemId carry no data. Rows are read from feedbacks by position.
    return null;
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return 0L;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    JSONObject localJSONObject;
    try
    {
      // A missing or out-of-range entry is logged, and getView returns null instead of a row.
      localJSONObject = (JSONObject)this.activity.feedbacks.get(paramInt);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localJSONObject = null;
    }
    if (localJSONObject == null)
      return null;
    FeedBackItemViewHolder localFeedBackItemViewHolder;
    // Each row is inflated once and caches its four text views in the tag holder.
    if (paramView == null)
    {
      localFeedBackItemViewHolder = new FeedBackItemViewHolder();
      paramView = LayoutInflater.from(this.activity).inflate(R.layout.feedback_listview_item, null);
      localFeedBackItemViewHolder.titleView = ((TextView)paramView.findViewById(R.id.title));
      localFeedBackItemViewHolder.creatorView = ((TextView)paramView.findViewById(R.id.creatorName));
      localFeedBackItemViewHolder.createTimeView = ((TextView)paramView.findViewById(R.id.createtime));
      localFeedBackItemViewHolder.finalPostView = ((TextView)paramView.findViewById(R.id.feedback_final_post));
      paramView.setTag(localFeedBackItemViewHolder);
    }
    else
    {
      localFeedBackItemViewHolder = (FeedBackItemViewHolder)paramView.getTag();
    }
    // A missing key stops filling at that field. Fields after it stay cleared on this bind.
    localFeedBackItemViewHolder.titleView.setText("");
    localFeedBackItemViewHolder.creatorView.setText("");
    localFeedBackItemViewHolder.createTimeView.setText("");
    localFeedBackItemViewHolder.finalPostView.setVisibility(View.GONE);
    try
    {
      localFeedBackItemViewHolder.titleView.setText(localJSONObject.getString("title"));
      localFeedBackItemViewHolder.creatorView.setText(localJSONObject.getString("creatorName"));
      // Overwrites the shared static lastPoster on every bind, so it holds the value of the most
      // recently bound row.
      NewFeedBackActivity.lastPoster = localJSONObject.getString("lastPoster");
      String str2 = localJSONObject.getString("lastPosterName");
      long l2 = localJSONObject.getLong("lastPostTime");
      String str3 = DateUtil.formatDate(l2);
      // A lastPoster of "0" hides the last-reply line. Any other value shows the poster name and
      // formatted time.
      if (!NewFeedBackActivity.lastPoster.equals("0"))
      {
        localFeedBackItemViewHolder.finalPostView.setVisibility(View.VISIBLE);
        localFeedBackItemViewHolder.finalPostView.setText("最后回复:" + str2 + "   " + str3);
      }
      else
      {
        localFeedBackItemViewHolder.finalPostView.setVisibility(View.GONE);
      }
      long l1 = localJSONObject.getLong("createTime");
      String str1 = DateUtil.formatDate(l1);
      localFeedBackItemViewHolder.createTimeView.setText(str1);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return paramView;
  }
}
