package com.jaltelio.QDReader.ui.v3.view;

import android.widget.AbsListView;

// Sets isPaging while the list is not idle; it is cleared again when the
// first item is visible or the visible range reaches the adapter's end.
final class DirectoryScrollListener implements AbsListView.OnScrollListener {
	final ScanRecordView owner;

	DirectoryScrollListener(ScanRecordView o) {
		this.owner = o;
	}

	@Override
	public final void onScroll(AbsListView view,
			int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (ScanRecordView.getRecordHelper(owner) != null) {
			ScanRecordView.getRecordHelper(owner);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any state other than idle, including a fling, marks the list as paging.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState != SCROLL_STATE_IDLE) {
			owner.isPaging = true;
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			owner.isPaging = false;
		}

		int topItem = view.getFirstVisiblePosition();
		// For example, first visible 94 with 6 children over 100 items gives 100, which reaches
		// the end.
		int lastVisible = topItem + view.getChildCount();
		// This runs after the state test, so paging is cleared at the top or at the end even
		// during a fling.
		if (topItem == 0
				|| lastVisible >= view.getAdapter().getCount()) {
			owner.isPaging = false;
		}
	}
}
