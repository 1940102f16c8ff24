/*
 * Closes the daily reading screen by finishing the activity when the view it is attached to is
 * clicked.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final DailyReadingActivity activity;

    CloseClickListener(DailyReadingActivity paramDailyReadingActivity) {
        this.activity = paramDailyReadingActivity;
    }

    public final void onClick(View paramView) {
        this.activity.finish();
    }
}
