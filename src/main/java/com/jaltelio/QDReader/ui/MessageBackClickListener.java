/*
 * Any view this is attached to acts as a back button: every click finishes MessageActivity.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

final class MessageBackClickListener
  implements View.OnClickListener
{
  final MessageActivity activity;

  MessageBackClickListener(MessageActivity paramMessageActivity)
  {
    this.activity = paramMessageActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
