/*
 * Handles the shelf's two empty-state buttons: one opens the file browser for the shelf's
 * category, the other shows the auto-sync dialog, and clicks on any other view do nothing.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class EmptyButtonClickListener
  implements View.OnClickListener
{
  final BookCaseListView shelf;

  EmptyButtonClickListener(BookCaseListView paramBookShelfView)
  {
    shelf = paramBookShelfView;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (paramView.getId() == R.id.booksview_list_empty_button)
    {
      shelf.manager.openFileBrowser(shelf.category.id);
      return;
    }
    if (paramView.getId() == R.id.booksview_syncbookcase_btn)
    {
      shelf.manager.showAutoSyncDialog();
      return;
    }
  }
}
