/*
 * Caches a message row's time and content text views for reuse.
 */
package com.jaltelio.QDReader.ui;

import android.widget.TextView;

final class MessageViewHolder
{
  TextView timeView;
  TextView contentView;
}
