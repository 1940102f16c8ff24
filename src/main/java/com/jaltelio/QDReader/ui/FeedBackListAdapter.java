/*
 * Binds the activity's list of feedback JSON objects to list rows. Each row shows title, creator
 * and creation time, plus the last poster and reply time when someone has replied. Views are
 * cached in a FeedBackItemViewHolder kept as the row's tag, and timestamps go through
 * DateUtil.formatDate.
 */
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

public final class FeedBackListAdapter extends BaseAdapter
{
  final NewFeedBackActivity activity;

  public FeedBackListAdapter(NewFeedBackActivity feedBackActivity)
  {
    this.activity = feedBackActivity;
  }

  @Override
  public final int getCount()
  {
    // A null list means nothing has loaded yet and counts as zero rows.
    return this.activity.feedbacks != null ? this.activity.feedbacks.size() : 0;
  }

  @Override
  public final Object getItem(int position)
  {
    return null;
  }

  @Override
  public final long getItemId(int position)
  {
    return 0L;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    JSONObject feedback;
    try
    {
      feedback = (JSONObject)this.activity.feedbacks.get(position);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      feedback = null;
    }
    if (feedback == null)
      return null;
    FeedBackItemViewHolder holder;
    if (convertView == null)
    {
      holder = new FeedBackItemViewHolder();
      convertView = LayoutInflater.from(this.activity).inflate(R.layout.feedback_listview_item, null);
      holder.titleView = ((TextView)convertView.findViewById(R.id.title));
      holder.creatorView = ((TextView)convertView.findViewById(R.id.creatorName));
      holder.createTimeView = ((TextView)convertView.findViewById(R.id.createtime));
      holder.finalPostView = ((TextView)convertView.findViewById(R.id.feedback_final_post));
      // The holder is stored as the tag so the else branch below can recover it from a recycled
      // view.
      convertView.setTag(holder);
    }
    else
    {
      holder = (FeedBackItemViewHolder)convertView.getTag();
    }
    // A missing key stops filling at that field. Fields after it stay cleared on this bind.
    holder.titleView.setText("");
    holder.creatorView.setText("");
    holder.createTimeView.setText("");
    holder.finalPostView.setVisibility(View.GONE);
    try
    {
      holder.titleView.setText(feedback.getString("title"));
      holder.creatorView.setText(feedback.getString("creatorName"));
      // The last poster id goes into a static field on NewFeedBackActivity, so after a pass it
      // holds the value from the last row bound.
      NewFeedBackActivity.lastPoster = feedback.getString("lastPoster");
      String posterName = feedback.getString("lastPosterName");
      long lastPostTime = feedback.getLong("lastPostTime");
      String lastPostDate = DateUtil.formatDate(lastPostTime);
      // A last poster of "0" means no reply, so the reply line stays hidden; otherwise it shows
      // the name and formatted time.
      if (!NewFeedBackActivity.lastPoster.equals("0"))
      {
        holder.finalPostView.setVisibility(View.VISIBLE);
        holder.finalPostView.setText("最后回复:" + posterName + "   " + lastPostDate);
      }
      else
      {
        holder.finalPostView.setVisibility(View.GONE);
      }
      long createTime = feedback.getLong("createTime");
      String createDate = DateUtil.formatDate(createTime);
      holder.createTimeView.setText(createDate);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return convertView;
  }
}
