/*
 * Flips the HD check box of the MoreActivity, reached through a ResetPromptClickListener, whenever
 * a button in the dialog is clicked.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

final class CheckToggleListener implements android.content.DialogInterface.OnClickListener {
    final com.jaltelio.QDReader.ui.v3.ResetPromptClickListener listener;

    CheckToggleListener(com.jaltelio.QDReader.ui.v3.ResetPromptClickListener resetpromptclicklistener) {
        super();
        listener = resetpromptclicklistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // The button index is ignored, so any button inverts the current state. The box is fetched
        // again for each read and write, so this listener keeps no view reference of its own.
        if (com.jaltelio.QDReader.ui.v3.MoreActivity.getHdCheckBox(com.jaltelio.QDReader.ui.v3.ResetPromptClickListener.getActivity(listener)).isChecked()) {
            com.jaltelio.QDReader.ui.v3.MoreActivity.getHdCheckBox(com.jaltelio.QDReader.ui.v3.ResetPromptClickListener.getActivity(listener)).setChecked(false);
            return;
        } else {
            com.jaltelio.QDReader.ui.v3.MoreActivity.getHdCheckBox(com.jaltelio.QDReader.ui.v3.ResetPromptClickListener.getActivity(listener)).setChecked(true);
            return;
        }
    }
}
