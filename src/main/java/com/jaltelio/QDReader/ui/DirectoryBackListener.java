/*
 * Closes the directory screen when its back view is clicked.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

final class DirectoryBackListener implements View.OnClickListener {
    final DirectoryActivity activity;

    DirectoryBackListener(DirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
