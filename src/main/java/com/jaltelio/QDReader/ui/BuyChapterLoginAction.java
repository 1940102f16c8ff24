package com.jaltelio.QDReader.ui;

import android.view.View;

/**
 * Fetches the chapter list again once the login it needed has succeeded.
 */
final class BuyChapterLoginAction implements ActionCallback {
    final BuyChapterActivity activity;

    BuyChapterLoginAction(BuyChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.contentView.setVisibility(View.GONE);
        BuyChapterActivity.startFetch(activity);
    }
}
