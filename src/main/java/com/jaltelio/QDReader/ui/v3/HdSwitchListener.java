/*
 * Saves a MoreActivity check box's state as the SettingHD setting, "1" when checked and "0" when
 * unchecked.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

final class HdSwitchListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final com.jaltelio.QDReader.ui.v3.MoreActivity activity;

    HdSwitchListener(com.jaltelio.QDReader.ui.v3.MoreActivity moreactivity) {
        super();
        activity = moreactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        activity.getDataAccess().saveSetting("SettingHD", flag ? "1" : "0");
    }
}
