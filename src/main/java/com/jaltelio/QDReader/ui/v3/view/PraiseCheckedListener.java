/*
 * Saves the praise checkbox state as the "SettingIsPraise" setting each time it changes. Checked
 * is stored as "1" and unchecked as "0".
 */
package com.jaltelio.QDReader.ui.v3.view;

final class PraiseCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final com.jaltelio.QDReader.ui.v3.view.ReadPageView host;

    PraiseCheckedListener(com.jaltelio.QDReader.ui.v3.view.ReadPageView host) {
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
        this.host.readActivity.getDataAccess().setSetting("SettingIsPraise", isChecked ? "1" : "0");
    }
}
