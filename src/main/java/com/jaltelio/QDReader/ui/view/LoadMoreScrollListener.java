/*
 * Fetches the next bookshelf page when scrolling stops with the list's last item on screen, by
 * calling the view's loadMore.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener
{
    final BookCaseThumbView bookCaseView;

    LoadMoreScrollListener(BookCaseThumbView bookcaseview)
    {
        super();
        bookCaseView = bookcaseview;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public final void onScrollStateChanged(AbsListView l, int scrollState)
    {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Each idle stop at the end calls loadMore again, even after the previous page came
            // back empty.
            if (l.getLastVisiblePosition() == l.getCount()-1) {
                bookCaseView.loadMore();
            }
        }
    }
}
