/*
 * Reacts to brightness bar moves on a ScreenDisplayActivity: each change updates the activity's
 * percentage label and writes the brightness settings through its data access.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.SeekBar;

final class BrightnessSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final com.jaltelio.QDReader.ui.v3.ScreenDisplayActivity activity;

    BrightnessSeekListener(com.jaltelio.QDReader.ui.v3.ScreenDisplayActivity screendisplayactivity) {
        super();
        activity = screendisplayactivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // The callback's progress argument is replaced with the bar's own progress, so the label
        // and the saved setting always come from the same value.
        i = seekbar.getProgress();
        com.jaltelio.QDReader.ui.v3.ScreenDisplayActivity.getLightText(activity).setText((new StringBuilder(String.valueOf(i))).append("%").toString());
        if (i < 0) {
            activity.getDataAccess().saveSetting("SettingSystemBrightness", "1");
            return;
        } else {
            // A non-negative value turns SettingSystemBrightness off and stores the custom level,
            // so progress 49 shows "49%" and saves 50.
            activity.getDataAccess().saveSetting("SettingSystemBrightness", "0");
            // the stored brightness is one above the bar's progress
            activity.getDataAccess().saveSetting("SettingBrightness", String.valueOf(i + 1));
            return;
        }
    }

    /**
     * Touch start and stop need no handling, because every progress change is already saved as it
     * happens.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
