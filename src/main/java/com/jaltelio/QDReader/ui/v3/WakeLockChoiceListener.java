/*
 * Applies a wake lock choice from a ScreenDisplayActivity dialog: the option's text is shown in
 * the activity's label and its index is saved, then the dialog is dismissed.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.util.DialogUtil;

final class WakeLockChoiceListener implements android.content.DialogInterface.OnClickListener {
    final com.jaltelio.QDReader.ui.v3.ScreenDisplayActivity activity;

    WakeLockChoiceListener(com.jaltelio.QDReader.ui.v3.ScreenDisplayActivity screendisplayactivity) {
        super();
        activity = screendisplayactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        com.jaltelio.QDReader.ui.v3.ScreenDisplayActivity.getShutDownText(activity).setText(activity.wakeLockOptions[i]);
        // The raw index is stored without an offset, so the second option saves "1"; i must lie
        // within wakeLockOptions.
        activity.getDataAccess().saveSetting("SettingWakeLock", String.valueOf(i));
        DialogUtil.dismiss(dialoginterface);
    }
}
