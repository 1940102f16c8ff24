/*
 * Keeps the font size display and the stored setting in step with the seek bar. Each progress
 * change updates two labels on the activity and saves the size under SettingFontSize, so every
 * step of a drag writes the setting.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.SeekBar;

final class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReadStyleActivity activity;

    FontSizeSeekListener(ReadStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The seek bar's zero position stands for font size 12.
        int fontSize = seekBar.getProgress() + 12;
        activity.fontSizeDialogText.setText("\u5b57\u4f53\u5927\u5c0f\uff1a" + fontSize);
        activity.fontSizeText.setText(new StringBuilder(String.valueOf(fontSize)).append("\u53f7\u5b57").toString());
        // The size is saved as a decimal string; for example, progress 6 is stored as "18".
        activity.getDataAccess().saveSetting("SettingFontSize", String.valueOf(fontSize));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
