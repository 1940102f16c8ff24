/*
 * When a refresh completes, calls findLatest for the shelf's category on the activity's download
 * manager, skipping the call when no download manager is set.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.ui.v3.view.CompletionCallback;

final class RefreshListener
  implements CompletionCallback
{
  final BookCaseListView shelf;

  RefreshListener(BookCaseListView paramBookShelfView)
  {
    shelf = paramBookShelfView;
  }

  @Override
  public final void onComplete()
  {
    if (shelf.activity.downloadManager != null)
      shelf.activity.downloadManager.findLatest(shelf.category);
  }
}
