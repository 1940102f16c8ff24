/*
 * Scroll listener tied to one BookStore_UserCenter_BookList. It reaches the list's helper through
 * the list class's static accessor, not through a field.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.AbsListView;

/**
 * Scroll listener for the book list. Changes in scroll state are ignored.
 */
final class UserCenterScrollListener
  implements AbsListView.OnScrollListener
{
  final BookStore_UserCenter_BookList bookList;

  /**
   * The list is kept because the callbacks receive only the AbsListView and need a way back to it.
   */
  UserCenterScrollListener(BookStore_UserCenter_BookList list)
  {
    bookList = list;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    if (BookStore_UserCenter_BookList.getBookListHelper(bookList) != null)
      BookStore_UserCenter_BookList.getBookListHelper(bookList);
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
  }
}
