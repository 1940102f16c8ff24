/*
 * A tap on the cover screen cancels its countdown timer, opens MainActivity and finishes the cover
 * activity.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

final class CoverADClickListener implements View.OnClickListener {

	CoverADClickListener(CoverADActivity chargeActivity) {
		activity=chargeActivity;
	}
	@Override
	public final void onClick(View v) {
		// Cancelling first stops the countdown from running on after the jump to MainActivity.
		activity.countDownTimer.cancel();
		Intent intent=new Intent(activity.context,MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
	final CoverADActivity activity;
}
