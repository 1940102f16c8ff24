/*
 * Action that asks the view's presenter, reached through BookShowView.getPresenter, to refresh.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.ui.ActionCallback;

final class ShowBookBackCallback implements ActionCallback
{
  final BookShowView owner;

  ShowBookBackCallback(BookShowView view)
  {
    this.owner = view;
  }

  @Override
  public final void onAction()
  {
    BookShowView.getPresenter(this.owner).handleRefresh();
  }
}
