/*
 * Retries adding the book to the shelf, with or without download, for the view behind a
 * ShowBookHandler, which stores it as the pending action when login is required.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.ui.ActionCallback;

final class CollectionCallback
  implements ActionCallback
{
  final ShowBookHandler owner;
  private final boolean download;

  CollectionCallback(ShowBookHandler handler, boolean download)
  {
    this.owner = handler;
    this.download = download;
  }

  @Override
  public final void onAction()
  {
    ShowBookView.addToShelfAsync(ShowBookHandler.getOwner(this.owner), this.download);
  }
}
