/*
 * Action that triggers the presenter's handleRefresh, doing the same as ShowBookBackCallback.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.ui.ActionCallback;

final class ShowBookRefreshCallback implements ActionCallback
{
  final BookShowView owner;

  ShowBookRefreshCallback(BookShowView view)
  {
    this.owner = view;
  }

  @Override
  public final void onAction()
  {
    BookShowView.getPresenter(this.owner).handleRefresh();
  }
}
