/*
 * Saves a ScreenDisplayActivity switch's state as the SettingScreenOrientation setting, "1" when
 * checked and "0" when unchecked.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

final class OrientationSwitchListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final com.jaltelio.QDReader.ui.v3.ScreenDisplayActivity activity;

    OrientationSwitchListener(com.jaltelio.QDReader.ui.v3.ScreenDisplayActivity screendisplayactivity) {
        super();
        activity = screendisplayactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        activity.getDataAccess().saveSetting("SettingScreenOrientation", flag ? "1" : "0");
    }
}
