/*
 * Dialog button listener that only cancels the dialog it was clicked in; onClick never reads the
 * stored ProfileClickListener.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final ProfileClickListener listener;

    CancelDialogListener(ProfileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
