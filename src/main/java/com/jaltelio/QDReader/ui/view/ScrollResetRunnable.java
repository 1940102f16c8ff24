/*
 * Resets the category of the first child in the shelf's drag space by setting its lastUpdateTime
 * to 0 and then refreshing that page, whether it is a thumb view or a list view.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

final class ScrollResetRunnable implements Runnable {
    ScrollResetRunnable(BookshelfView bookshelfview) {
        super();
        this.owner = bookshelfview;
    }

    @Override
    public final void run() {
        View view = this.owner.dragSpace.getChildAt(0);
        if(view instanceof BookCaseThumbView) {
            BookCaseThumbView bookcasethumbview = (BookCaseThumbView) view;
            bookcasethumbview.category.lastUpdateTime = 0L;
            bookcasethumbview.refreshListView();
        } else {
            // Any child that is not a thumb view is cast to a list view.
            BookCaseListView bookcaselistview = (BookCaseListView) view;
            bookcaselistview.category.lastUpdateTime = 0L;
            bookcaselistview.refreshListView();
        }
    }

    final BookshelfView owner;
}
