/*
 * Persists a MoreActivity check box's state as the SettingAutoDownloadBookMark setting through the
 * activity's data access, writing "1" when checked and "0" when unchecked.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

final class AutoBookmarkListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final com.jaltelio.QDReader.ui.v3.MoreActivity activity;

    AutoBookmarkListener(com.jaltelio.QDReader.ui.v3.MoreActivity moreactivity) {
        super();
        activity = moreactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        activity.getDataAccess().saveSetting("SettingAutoDownloadBookMark", flag ? "1" : "0");
    }
}
