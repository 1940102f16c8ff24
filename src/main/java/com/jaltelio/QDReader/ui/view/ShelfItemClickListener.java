/*
 * Tap on a shelf row. While the edit panel is showing, the tap toggles the book in the manager's
 * selection and redraws the rows. Otherwise it opens the book by its local id at 0.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

final class ShelfItemClickListener
  implements AdapterView.OnItemClickListener
{
  final BookCaseListView shelf;

  ShelfItemClickListener(BookCaseListView paramBookShelfView)
  {
    shelf = paramBookShelfView;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Header views take up click positions, so their count is subtracted; with one header,
    // position 3 selects shownBooks entry 2.
    com.jaltelio.QDReader.model.BookItem localBookItem = (com.jaltelio.QDReader.model.BookItem)shelf.shownBooks.get(paramInt - shelf.listView.getHeaderViewsCount());
    if (shelf.manager.isEditPanelShowing())
    {
      if (shelf.manager.selectedBooks.contains(localBookItem))
        shelf.manager.selectedBooks.remove(localBookItem);
      else
        shelf.manager.selectedBooks.add(localBookItem);
      shelf.manager.refreshItemViews();
      return;
    }
    shelf.activity.openBook(localBookItem.localId, 0);
  }
}
