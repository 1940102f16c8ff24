/*
 * Handles any button of a crash dialog by calling the activity's clearCrash first and then
 * finishing it, so the clearing runs before the screen closes.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

final class CrashFinishListener implements DialogInterface.OnClickListener {
    final CrashActivity activity;

    CrashFinishListener(CrashActivity paramCrashActivity) {
        this.activity = paramCrashActivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        CrashActivity.clearCrash(this.activity);
        this.activity.finish();
    }
}
