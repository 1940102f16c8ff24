package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

/**
 * Confirms leaving the app from the main screen; finishing lets onDestroy do its cleanup.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
