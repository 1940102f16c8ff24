package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

/**
 * Shows the brightness bar only while the switch is unchecked.
 */
final class VisibilityToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final com.jaltelio.QDReader.ui.v3.ScreenDisplayActivity activity;

    VisibilityToggleListener(com.jaltelio.QDReader.ui.v3.ScreenDisplayActivity screendisplayactivity) {
        super();
        activity = screendisplayactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // 8 is View.GONE, so the bar takes no space; 0 below is View.VISIBLE.
        if (flag) {
            activity.brightnessSeekBar.setVisibility(8);
            return;
        } else {
            activity.brightnessSeekBar.setVisibility(0);
            return;
        }
    }
}
