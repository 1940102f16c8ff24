/*
 * Applies a page-flip choice from a list dialog: it shows the chosen option's text on the
 * activity's turn label, stores the choice index under SettingPageSwitch and dismisses the dialog.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.util.DialogUtil;

final class PageSwitchDialogListener implements DialogInterface.OnClickListener {
    final ScreenDisplayActivity activity;

    PageSwitchDialogListener(ScreenDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String s = this.activity.pageFlipOptions[which];
        ScreenDisplayActivity.getTurnText(this.activity).setText(s);
        // The index is stored, not the text; choosing the third option saves "2", so stored values
        // depend on the order of pageFlipOptions.
        this.activity.getDataAccess().saveSetting("SettingPageSwitch", String.valueOf(which));
        DialogUtil.dismiss(dialog);
    }
}
