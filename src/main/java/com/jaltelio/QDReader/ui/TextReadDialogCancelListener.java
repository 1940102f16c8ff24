/*
 * Dialog button listener that ends reading through the activity's finish-reading routine,
 * whichever button was pressed.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

final class TextReadDialogCancelListener implements DialogInterface.OnClickListener {
    final TextReadActivity activity;

    TextReadDialogCancelListener(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TextReadActivity.finishReading(activity);
    }
}
