/*
 * Runnable that rebuilds the child views of the BookshelfView it was given, through
 * BookshelfView.rebuildViewsOf.
 */
package com.jaltelio.QDReader.ui.view;

final class ReloadViewsRunnable implements Runnable {
    ReloadViewsRunnable(BookshelfView bookshelfview) {
        super();
        this.owner = bookshelfview;
    }

    @Override
    public final void run() {
    	BookshelfView.rebuildViewsOf(owner);
    }

    final BookshelfView owner;
}
