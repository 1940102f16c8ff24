/*
 * Dialog click listener tied to a ScreenDisplayActivity; onClick is empty, so a press gets only
 * the dialog's own default handling.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

final class ScreenDisplayClickListener implements DialogInterface.OnClickListener {
    ScreenDisplayClickListener(ScreenDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    final ScreenDisplayActivity activity;
}
