/*
 * Holds a book row's name text and cover image views; the byte argument is ignored.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

final class BookItemHolder2
{
  public TextView nameText;
  public ImageView coverImage;

  private BookItemHolder2()
  {
  }

  BookItemHolder2(byte paramByte)
  {
    this();
  }
}
