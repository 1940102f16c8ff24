/*
 * A dialog click handler whose onClick does nothing. It keeps the BuyChapterAlertTask it was built
 * with but never reads it.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final BuyChapterAlertTask owner;

    NoOpDialogListener(BuyChapterAlertTask paramBuyChapterAlertTask) {
        this.owner = paramBuyChapterAlertTask;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
