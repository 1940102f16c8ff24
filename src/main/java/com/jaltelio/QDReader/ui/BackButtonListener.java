/*
 * Click listener for the feedback forum screen that closes the activity when the back button is
 * clicked.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class BackButtonListener implements View.OnClickListener {
    final FeedBackForumActivity activity;

    BackButtonListener(FeedBackForumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Any other view that shares this listener is ignored.
        if (v.getId() == R.id.btnBack) {
            activity.finish();
        }
    }
}
