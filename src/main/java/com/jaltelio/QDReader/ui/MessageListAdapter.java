/*
 * Adapts the activity's messages list for a ListView: each row shows a message's text and its send
 * time. Times are formatted with one SimpleDateFormat per adapter. Row views are recycled, with a
 * MessageViewHolder kept as the tag.
 */
package com.jaltelio.QDReader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.model.MessageItem;
import com.jaltelio.QDReader_C2162767.R;

import java.text.SimpleDateFormat;
import java.util.Date;

final class MessageListAdapter extends BaseAdapter
{
  final MessageActivity activity;
  /**
   * The format is year-month-day with 24-hour time, in the device's default time zone.
   */
  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  final LayoutInflater inflater;

  public MessageListAdapter(MessageActivity messageActivity)
  {
    this.activity = messageActivity;
    this.inflater = LayoutInflater.from(messageActivity);
  }

  @Override
  public final int getCount()
  {
    // messages must be non-null before the list is first drawn.
    return this.activity.messages.size();
  }

  @Override
  public final Object getItem(int position)
  {
    // Items are identified by position only: getItem boxes the index and getItemId returns it.
    return Integer.valueOf(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    MessageViewHolder holder;
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.message_item, null);
      holder = new MessageViewHolder();
      holder.contentView = ((TextView)convertView.findViewById(R.id.message_content));
      holder.timeView = ((TextView)convertView.findViewById(R.id.message_time));
      convertView.setTag(holder);
    }
    else
    {
      holder = (MessageViewHolder)convertView.getTag();
    }
    MessageItem item = (MessageItem)this.activity.messages.get(position);
    holder.contentView.setText(item.message);
    // item.time is read as milliseconds since the epoch, as Date(long) expects.
    Date sentDate = new Date(item.time);
    holder.timeView.setText(this.dateFormat.format(sentDate));
    return convertView;
  }
}
