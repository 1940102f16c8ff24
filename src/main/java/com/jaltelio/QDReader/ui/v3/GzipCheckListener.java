package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

final class GzipCheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final MoreActivity activity;

	GzipCheckListener(MoreActivity moreActivity) {
		this.activity = moreActivity;
	}

	/**
	 * Writes the setting and appInstance.gzipSetting together, so the stored value and the running
	 * app agree.
	 */
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked) {
			activity.getDataAccess().setValue("SettingGZip", "1");
			activity.appInstance.gzipSetting = 1;
			return;
		}

		activity.getDataAccess().setValue("SettingGZip", "0");
		activity.appInstance.gzipSetting = 0;
	}
}
