package com.jaltelio.QDReader.ui.view;

import android.widget.AbsListView;

final class ShelfScrollListener
  implements AbsListView.OnScrollListener
{
  final BookCaseListView shelf;

  ShelfScrollListener(BookCaseListView paramBookShelfView)
  {
    shelf = paramBookShelfView;
  }

  @Override
  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // State 0 is SCROLL_STATE_IDLE. The next page loads when scrolling stops with the list's last
    // row visible.
    if ((paramInt == 0) && (paramAbsListView.getLastVisiblePosition() == -1 + paramAbsListView.getCount()))
      shelf.loadMoreBooks();
  }
}
