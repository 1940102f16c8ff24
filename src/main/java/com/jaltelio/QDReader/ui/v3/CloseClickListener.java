/*
 * Closes the ShakeActivity it was given when the bound view is clicked.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final ShakeActivity activity;

	CloseClickListener(ShakeActivity shakeActivity) {
		this.activity = shakeActivity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
