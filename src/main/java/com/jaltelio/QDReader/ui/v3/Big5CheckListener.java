/*
 * Saves the Big5 checkbox state to the "SettingBig5" setting through the owning MoreActivity's
 * data access, storing "1" when checked and "0" when unchecked.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

final class Big5CheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final MoreActivity activity;

	Big5CheckListener(MoreActivity moreActivity) {
		this.activity = moreActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button,
			boolean isChecked) {
		String enabled = "1";
		if (!isChecked)
			enabled = "0";
		activity.getDataAccess().setValue("SettingBig5", enabled);
	}
}
