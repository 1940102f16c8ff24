/*
 * Dialog button listener that dismisses the dialog through DialogUtil. When built with mode 0, it
 * also closes the reader.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class DialogDismissClickListener implements android.content.DialogInterface.OnClickListener {
    private final int mode;
    final com.jaltelio.QDReader.ui.v3.view.ReadPageView host;

    DialogDismissClickListener(com.jaltelio.QDReader.ui.v3.view.ReadPageView host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        if (dialog != null) {
            com.jaltelio.QDReader.util.DialogUtil.dismissDialog(dialog);
        }

        // Any mode other than 0 only dismisses the dialog.
        if (this.mode == 0) {
            this.host.closeReader();
        }
    }
}
