/*
 * Checkbox handler that saves its state through the activity's data access under SettingSinaShare,
 * as the string "1" when checked and "0" when not.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

final class MoreSinaShareListener implements CompoundButton.OnCheckedChangeListener {
    MoreSinaShareListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton rcButton, boolean ischecked) {
        activity.getDataAccess().saveSetting("SettingSinaShare", ischecked ? "1" : "0");
    }

    final MoreActivity activity;
}
