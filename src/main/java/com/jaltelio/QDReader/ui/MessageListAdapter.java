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

/**
 * Lists activity.messages, read fresh on every call, so changes appear after notifyDataSetChanged.
 */
final class MessageListAdapter extends BaseAdapter
{
  final MessageActivity activity;
  /**
   * SimpleDateFormat keeps state between calls. This instance is used only from getView.
   */
  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  final LayoutInflater inflater;

  public MessageListAdapter(MessageActivity paramMessageActivity)
  {
    this.activity = paramMessageActivity;
    this.inflater = LayoutInflater.from(paramMessageActivity);
  }

  @Override
  public final int getCount()
  {
    return this.activity.messages.size();
  }

  @Override
  public final Object getItem(int paramInt)
  {
    // Returns the boxed position, not the message itself.
    return Integer.valueOf(paramInt);
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    MessageViewHolder localMessageViewHolder;
    if (paramView == null)
    {
      // Each row view is inflated once and caches its text views in the tag holder. Recycled rows
      // reuse that holder.
      paramView = this.inflater.inflate(R.layout.message_item, null);
      localMessageViewHolder = new MessageViewHolder();
      localMessageViewHolder.contentView = ((TextView)paramView.findViewById(R.id.message_content));
      localMessageViewHolder.timeView = ((TextView)paramView.findViewById(R.id.message_time));
      paramView.setTag(localMessageViewHolder);
    }
    else
    {
      localMessageViewHolder = (MessageViewHolder)paramView.getTag();
    }
    MessageItem localMessageItem = (MessageItem)this.activity.messages.get(paramInt);
    localMessageViewHolder.contentView.setText(localMessageItem.message);
    // time is taken as epoch milliseconds and formatted in the device's default time zone.
    Date localDate = new Date(localMessageItem.time);
    localMessageViewHolder.timeView.setText(this.dateFormat.format(localDate));
    return paramView;
  }
}
