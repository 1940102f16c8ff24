/*
 * Handles the confirm button of a delete dialog: it deletes the message from storage by id, drops
 * it from the activity's list by position, redraws the list, then shows a toast.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jaltelio.QDReader.model.MessageItem;

final class DeleteConfirmListener
  implements DialogInterface.OnClickListener
{
  final MessageActivity activity;
  private final MessageItem item;
  private final int position;

  DeleteConfirmListener(MessageActivity paramMessageActivity, MessageItem paramMessageItem, int paramInt)
  {
    this.activity = paramMessageActivity;
    this.item = paramMessageItem;
    this.position = paramInt;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.getDataAccess().deleteMessage(this.item.id);
    // Removal is by index, so position must still point at the same entry as the item stored here.
    this.activity.messages.remove(this.position);
    this.activity.adapter.notifyDataSetChanged();
    this.activity.toastHelper.show(this.activity, "已删除", Toast.LENGTH_SHORT);
  }
}
