/*
 * Reacts when the bookshelf pager settles on a page. For an index inside host.categories, it
 * scrolls host.circle to it and highlights that tab. It then loads the page view and may auto-sync
 * it: a thumbnail grid uses loadBooks, a list uses refreshBooks.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader.ui.v3.view.DropDownToRefreshListView;

final class PageChangeListener implements ItemDragCallback
{
	final BookshelfView host;
	
	PageChangeListener(BookshelfView host) {
		this.host = host;
	}
	
	@Override
    public final void onPageScrolled(int state) {}

    @Override
    public final void onPageSelected(int position) {
        // Positions at or beyond the category count are ignored.
        if (host.categories.size() > position) {
            // The shelf's pull list (if any) gates page loading; no new list is built per page.
            if (host.listView == null || host.listView.refreshEnabled) {
                host.circle.scrollSpaceTo(position);
                BookshelfView.highlightTabOf(host, position);
                // This assumes dragSpace children follow category order. A child that is neither
                // view type gets no load or sync.
                View page = host.dragSpace.getChildAt(position);
                if (page instanceof BookCaseThumbView) {
                    BookCaseThumbView grid1 = (BookCaseThumbView) page;
                    grid1.loadBooks();
                    grid1.autoSyncIfDue();
                } else if (page instanceof BookCaseListView) {
                    BookCaseListView list = (BookCaseListView) page;
                    list.refreshBooks();
                    list.autoSyncIfDue();
                }
            }
        }
    }
}
