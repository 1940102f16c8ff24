package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.TextView;

final class ItemViewHolder
{
  public View rootView;
  public TextView textView;
  final ItemListView ownerView;

  private ItemViewHolder(ItemListView listView)
  {
    ownerView = listView;
  }

  /**
   * The byte argument only selects this constructor and is ignored.
   */
  ItemViewHolder(ItemListView listView, byte unused)
  {
    this(listView);
  }
}
