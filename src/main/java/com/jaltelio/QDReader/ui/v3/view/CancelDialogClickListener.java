/*
 * Dialog button listener that only dismisses the dialog it belongs to. It checks for null first
 * and does nothing else.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class CancelDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final com.jaltelio.QDReader.ui.v3.view.ReadPageView host;

    CancelDialogClickListener(com.jaltelio.QDReader.ui.v3.view.ReadPageView host) {
        this.host = host;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
