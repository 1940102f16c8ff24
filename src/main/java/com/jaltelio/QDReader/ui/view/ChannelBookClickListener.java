/*
 * Opens the book behind a tapped entry of the owner's dotItems by reading that entry's BookId,
 * where a missing or unreadable entry counts as 0. Only a positive id opens a book, but every tap
 * is tracked with the channel, the position and that id.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

final class ChannelBookClickListener
  implements AdapterView.OnItemClickListener
{
  final BookStoreChannelView owner;

  ChannelBookClickListener(BookStoreChannelView paramBookStoreChannelView)
  {
    this.owner = paramBookStoreChannelView;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    int i;
    try
    {
      i = this.owner.dotItems.getJSONObject(paramInt).getInt("BookId");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      i = 0;
    }
    if (i > 0)
      this.owner.openBook(i);
    this.owner.activity.trackEvent("ChannelHeader", this.owner.channelId, String.valueOf(paramInt), "GetBook", String.valueOf(i), this.owner.activity.application.source);
  }
}
