/*
 * Dialog button listener that only dismisses the dialog through the shared dialog utility,
 * whichever button was pressed.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

import com.jaltelio.QDReader.util.DialogUtil;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final TextReadActivity activity;

    DialogDismissListener(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null dialog is skipped.
        if (dialog != null) {
            DialogUtil.dismissDialog(dialog);
        }
    }
}
