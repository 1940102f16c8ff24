package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.view.ItemDragCallback;

final class ShowBookLastPageListener implements ItemDragCallback {
    ShowBookLastPageListener(ShowBookLastPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDragStart(int position) {
    }

    @Override
    public final void onDragEnd(int position) {
        // The tab is selected first for any position. Only positions 0 to 3 then load or show
        // their panel.
        ShowBookLastPageActivity.selectTabOf(activity, position);
        if (position == 0) {
            activity.headerView.loadBookInfo(activity.qidianBookId);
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
