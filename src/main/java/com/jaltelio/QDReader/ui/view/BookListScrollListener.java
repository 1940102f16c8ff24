/*
 * Keeps bookList.keepCache true only while the list is moving, and clears it when scrolling stops,
 * when the top row is the first visible one, or when the visible rows run past the adapter's
 * count.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.AbsListView;

final class BookListScrollListener implements AbsListView.OnScrollListener {

    final BookStore_BookList bookList;

    BookListScrollListener(BookStore_BookList list) {
        bookList = list;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (BookStore_BookList.getListData(bookList) != null)
            BookStore_BookList.getListData(bookList);
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != 0)
            bookList.keepCache = true;
        else
            bookList.keepCache = false;
        int i = view.getFirstVisiblePosition();
        int j = view.getChildCount();
        // Example: first visible position 5 with 10 children against 14 items gives 15 > 14, so
        // the flag is cleared even mid-scroll.
        if ((i == 0) || (i + j > view.getAdapter().getCount()))
            bookList.keepCache = false;
    }
}
