package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Shows the brightness bar only while the switch is unchecked, and stores the switch as
 * SettingSystemBrightness.
 */
final class VisibilityToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final com.jaltelio.QDReader.ui.v3.ScreenDisplayActivity activity;

    VisibilityToggleListener(com.jaltelio.QDReader.ui.v3.ScreenDisplayActivity screendisplayactivity) {
        super();
        activity = screendisplayactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Checked means the system brightness is used instead of the bar's value.
        activity.getDataAccess().saveSetting("SettingSystemBrightness", flag ? "1" : "0");
        // 8 is View.GONE, so the bar takes no space; 0 below is View.VISIBLE.
        if (flag) {
            activity.brightnessSeekBar.setVisibility(View.GONE);
            return;
        } else {
            activity.brightnessSeekBar.setVisibility(View.VISIBLE);
            return;
        }
    }
}
