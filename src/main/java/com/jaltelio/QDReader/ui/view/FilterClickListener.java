/*
 * A click handler that starts FilterActivity from the channel view's activity, using an intent
 * that carries no extras.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.v3.FilterActivity;

final class FilterClickListener
  implements View.OnClickListener
{
  final BookStoreChannelView owner;

  FilterClickListener(BookStoreChannelView paramBookStoreChannelView)
  {
    this.owner = paramBookStoreChannelView;
  }

  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.owner.activity, FilterActivity.class);
    this.owner.activity.startActivity(localIntent);
  }
}
