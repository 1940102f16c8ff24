/*
 * Stores the state of a toggle under SettingVolumeKeyPage each time it changes, as "1" when
 * checked and "0" when not, so the setting follows the switch.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

final class VolumeKeyListener implements CompoundButton.OnCheckedChangeListener {
    final MoreActivity activity;

    VolumeKeyListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        String v;
        if (checked) {
            v = "1";
        } else {
            v = "0";
        }
        activity.getDataAccess().saveSetting("SettingVolumeKeyPage", v);
    }
}
