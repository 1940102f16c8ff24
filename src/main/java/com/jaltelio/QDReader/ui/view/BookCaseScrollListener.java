/*
 * Scroll listener for the recommend view's list that toggles its navLayout on every scroll
 * callback and ignores scroll-state changes.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AbsListView;

final class BookCaseScrollListener implements AbsListView.OnScrollListener {
    final RecommendView recommendView;

    BookCaseScrollListener(RecommendView recommendView) {
        this.recommendView = recommendView;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    // Shows the back-to-top view once the list is scrolled past its first item
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem counts header rows too, so only the very top row gives 0. For example,
        // 3 shows the layout and 0 hides it with GONE, so it takes no space.
        if (firstVisibleItem > 0) {
            recommendView.navLayout.setVisibility(View.VISIBLE);
        } else {
            recommendView.navLayout.setVisibility(View.GONE);
        }
    }
}
