/*
 * A plain holder for a book row's seven text views and one cover image; the byte constructor only
 * forwards to the private one.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
  public TextView description;
  public TextView extra;
  public TextView name;
  public TextView badge;
  public TextView rank;
  public TextView subtitle;
  public ImageView cover;
  public TextView typeLabel;

  private ViewHolder()
  {
  }

  ViewHolder(byte paramByte)
  {
    this();
  }
}
