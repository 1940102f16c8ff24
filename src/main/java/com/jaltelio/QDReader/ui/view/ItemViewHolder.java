/*
 * Holds a CategoryListView row's root view and name TextView, so they are looked up once per row.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.TextView;

final class ItemViewHolder
{
  public View rootView;
  public TextView nameView;
  final CategoryListView ownerView;

  private ItemViewHolder(CategoryListView listView)
  {
    ownerView = listView;
  }

  /**
   * The byte argument is ignored; this constructor only forwards to the private one.
   */
  ItemViewHolder(CategoryListView listView, byte unused)
  {
    this(listView);
  }
}
