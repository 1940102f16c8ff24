/*
 * Dialog button listener for the screen display activity; its onClick ignores the press and never
 * uses the stored activity.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

final class NoOpScreenDialogListener implements DialogInterface.OnClickListener {
    final ScreenDisplayActivity activity;

    NoOpScreenDialogListener(ScreenDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
