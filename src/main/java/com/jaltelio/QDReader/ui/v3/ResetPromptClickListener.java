/*
 * On click, shows a two-button alert dialog with a resource title and message unless the activity
 * is finishing. The confirm button gets a MoreExitDialogListener and the cancel button a
 * CheckToggleListener, and each is built with this listener.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.AlertDialog;
import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class ResetPromptClickListener implements View.OnClickListener {
    final MoreActivity activity;

    // Lets the dialog listeners reach the activity.
    static MoreActivity getActivity(ResetPromptClickListener listener) {
        return listener.activity;
    }

    ResetPromptClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // No dialog is built once the activity is finishing, so a click at that point does
        // nothing.
        if (!this.activity.isFinishing()) {
            new AlertDialog.Builder(this.activity).setTitle(this.activity.getResources().getString(R.string.tishi)).setIcon(android.R.drawable.ic_dialog_info).setMessage(this.activity.getResources().getString(R.string.xianzaichongqiruanjianma)).setPositiveButton("\u786e\u8ba4", new MoreExitDialogListener(this)).setNegativeButton("\u53d6\u6d88", new CheckToggleListener(this)).show();
        }
    }
}
