/*
 * Applies a background choice from a ReadStyleActivity dialog: the chosen name from backBgNames is
 * shown in the activity's label and the choice is acted on, then the dialog is dismissed.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.util.DialogUtil;

final class ReadStyleChoiceListener implements android.content.DialogInterface.OnClickListener {
    final com.jaltelio.QDReader.ui.v3.ReadStyleActivity activity;
    private final String backBgNames[];

    ReadStyleChoiceListener(com.jaltelio.QDReader.ui.v3.ReadStyleActivity readstyleactivity, String as[]) {
        super();
        activity = readstyleactivity;
        backBgNames = as;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        String s = backBgNames[i];
        com.jaltelio.QDReader.ui.v3.ReadStyleActivity.getBackBgText(activity).setText(s);
        // The index is kept as a string in selectedFontPath. Index 6 opens the image picker
        // instead of saving. Any other index i stores i + 1 as SettingBackImage, so index 0 saves
        // "1".
        activity.selectedFontPath = String.valueOf(i);
        if (!activity.selectedFontPath.equalsIgnoreCase("6")) {
            activity.getDataAccess().saveSetting("SettingBackImage", String.valueOf(i + 1));
        } else {
            activity.pickBackgroundImage();
        }
        DialogUtil.dismiss(dialoginterface);
    }
}
