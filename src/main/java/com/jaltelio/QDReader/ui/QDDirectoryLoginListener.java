package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

/**
 * Asks for a login and keeps the sync to run once it succeeds.
 */
final class QDDirectoryLoginListener implements DialogInterface.OnClickListener {
    final QDDirectoryActivity activity;

    QDDirectoryLoginListener(QDDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.pendingLoginAction = activity.downloadCallback;
        activity.requireLogin();
    }
}
