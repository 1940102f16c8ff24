/*
 * Dialog button listener for the reading-style screen; its onClick ignores the press and never
 * uses the stored activity.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

final class ReadStyleDialogListener implements DialogInterface.OnClickListener {
    final ReadStyleActivity activity;

    ReadStyleDialogListener(ReadStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
