/*
 * Handles a tap on the channel's category list: the entry at the tapped position in
 * owner.channelList supplies the new channelId and gender, the category adapter redraws,
 * loadChannels runs, and the loading view replaces the content container. The position indexes
 * channelList directly, so the list and adapter must share one order.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.BookCategory2;

final class CategoryItemClickListener2
  implements AdapterView.OnItemClickListener
{
  final BookStoreChannelView owner;

  CategoryItemClickListener2(BookStoreChannelView paramBookStoreChannelView)
  {
    this.owner = paramBookStoreChannelView;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    BookCategory2 localBookCategory2 = (BookCategory2)this.owner.channelList.get(paramInt);
    this.owner.channelId = localBookCategory2.categoryId;
    this.owner.gender = localBookCategory2.gender;
    this.owner.categoryAdapter.notifyDataSetChanged();
    this.owner.loadChannels();
    this.owner.loadingView.setVisibility(View.VISIBLE);
    this.owner.containerView.setVisibility(View.GONE);
  }
}
