/*
 * Dialog button handler that ends the whole process with System.exit(0), whichever button was
 * pressed; the owner it keeps is not read here.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    ExitDialogListener(final MoreClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        System.exit(0);
    }

    @SuppressWarnings("unused")
	final MoreClickListener owner;
}
