/*
 * Page callback for the last-page screen. On each selection it updates the tabs, then acts on the
 * index: 0 sets the book id on the last-page view, and 1 to 3 show the panel, recommend and bottom
 * views. Scrolls are ignored, and any other index only updates the tabs.
 */
package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.view.ItemDragCallback;

final class ShowBookLastPageListener implements ItemDragCallback {
    ShowBookLastPageListener(ShowBookLastPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position) {
    }

    @Override
    public final void onPageSelected(int position) {
        ShowBookLastPageActivity.updateTabs(activity, position);
        if (position == 0) {
            activity.lastPageView.setBookId(activity.qidianBookId);
        } else if (position == 1) {
            activity.panelView.show();
        } else if (position == 2) {
            activity.recommendView.show();
        } else if (position == 3) {
            activity.bottomView.show();
        }
    }

    final ShowBookLastPageActivity activity;
}
