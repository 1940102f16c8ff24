/*
 * Button handler of the chapter directory: the back button ends the screen, the sync button starts
 * a chapter sync.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class QDDirectoryClickListener implements View.OnClickListener {
    final QDDirectoryActivity activity;

    QDDirectoryClickListener(QDDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            activity.finish();
        } else if (view.getId() == R.id.btnSync) {
            // Any other view id is ignored.
            QDDirectoryActivity.syncChapters(activity);
        }
    }
}
