/*
 * Handles a font picker dialog on ReadStyleActivity: it closes the dialog, then writes the chosen
 * font to SettingFont through SettingsStore.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.util.DialogUtil;

import java.io.File;

final class FontChoiceListener implements android.content.DialogInterface.OnClickListener {
    final com.jaltelio.QDReader.ui.v3.ReadStyleActivity activity;
    private final java.io.File files[];

    FontChoiceListener(com.jaltelio.QDReader.ui.v3.ReadStyleActivity readstyleactivity, File afile[]) {
        super();
        activity = readstyleactivity;
        files = afile;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // A null dialog is tolerated and the choice is still saved.
        if (dialoginterface != null) {
            DialogUtil.dismiss(dialoginterface);
        }
        // the first entry is the default font, the rest map onto files
        if (i == 0) {
            SettingsStore.putSetting(activity.getDataAccess(), "SettingFont", "");
            return;
        } else {
            // Dialog index i maps to files[i - 1], so index 2 stores the absolute path of
            // files[1], and the array must hold at least i entries.
            File file = files[i - 1];
            SettingsStore.putSetting(activity.getDataAccess(), "SettingFont", file.getAbsolutePath());
            return;
        }
    }
}
