/*
 * Handles long-presses on shelf rows by handing the pressed book and the shelf's manager to the
 * activity's menu helper.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

final class BookContextMenuListener
  implements View.OnCreateContextMenuListener
{
  final BookCaseListView shelf;

  BookContextMenuListener(BookCaseListView paramBookShelfView)
  {
    shelf = paramBookShelfView;
  }

  @Override
  public final void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
  {
    // The adapter position includes header rows, so they are subtracted: with two headers,
    // position 5 picks shownBooks entry 3.
    com.jaltelio.QDReader.model.BookItem localBookItem = (com.jaltelio.QDReader.model.BookItem)shelf.shownBooks.get(((AdapterView.AdapterContextMenuInfo)paramContextMenuInfo).position - shelf.listView.getHeaderViewsCount());
    shelf.activity.menuHelper.showBookOptions(shelf.manager, localBookItem);
  }
}
