/*
 * Saves the full-screen checkbox state of ScreenDisplayActivity as "SettingFullScreen", storing
 * "1" when checked and "0" otherwise. Only the stored value changes here.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

final class FullScreenCheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final ScreenDisplayActivity activity;

	FullScreenCheckListener(ScreenDisplayActivity screenDisplayActivity) {
		this.activity = screenDisplayActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button,
			boolean isChecked) {
		String enabled = "1";
		if (!isChecked)
			enabled = "0";
		activity.getDataAccess().setValue("SettingFullScreen", enabled);
	}
}
