/*
 * Saves a MoreActivity check box's state as SettingDownloadVibrate, "1" when checked and "0" when
 * unchecked.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

final class DownloadVibrateListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final com.jaltelio.QDReader.ui.v3.MoreActivity activity;

    DownloadVibrateListener(com.jaltelio.QDReader.ui.v3.MoreActivity moreactivity) {
        super();
        activity = moreactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        activity.getDataAccess().saveSetting("SettingDownloadVibrate", flag ? "1" : "0");
        // Every change, on or off, also sets SettingNewIcon9 to "1".
        activity.getDataAccess().saveSetting("SettingNewIcon9", "1");
    }
}
