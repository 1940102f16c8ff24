/*
 * Runs when a pull-to-refresh on the bookshelf list completes and calls findLatest on the
 * activity's download manager for the view's category.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.ui.v3.view.CompletionCallback;

final class BookCaseRefreshListener implements CompletionCallback
{
    final BookCaseThumbView bookCaseView;

    BookCaseRefreshListener(BookCaseThumbView bookcaseview)
    {
        super();
        bookCaseView = bookcaseview;
    }

    @Override
    public final void onComplete()
    {
        // Without a download manager, the refresh ends without further work.
        if(bookCaseView.activity.downloadManager != null)
            bookCaseView.activity.downloadManager.findLatest(bookCaseView.category);
    }
}
