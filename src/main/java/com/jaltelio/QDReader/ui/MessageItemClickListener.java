/*
 * Tapping a message row passes its position in the list to MessageActivity.showDeleteDialog;
 * nothing else happens on tap.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;

final class MessageItemClickListener
  implements AdapterView.OnItemClickListener
{
  final MessageActivity activity;

  MessageItemClickListener(MessageActivity paramMessageActivity)
  {
    this.activity = paramMessageActivity;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    MessageActivity.showDeleteDialog(this.activity, paramInt);
  }
}
