/*
 * Saves a MoreActivity check box's state under its share setting key on every change, "1" when
 * checked and "0" when unchecked.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

final class TencentShareListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final com.jaltelio.QDReader.ui.v3.MoreActivity activity;

    TencentShareListener(com.jaltelio.QDReader.ui.v3.MoreActivity moreactivity) {
        super();
        activity = moreactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        activity.getDataAccess().saveSetting("SettingTencentShare", flag ? "1" : "0");
    }
}
