/*
 * Handles the confirm button of the buy-chapter alert and opens the charge screen when the network
 * is up and charging is enabled.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.jaltelio.QDReader.network.NetworkUtil;

final class ChargeClickListener implements DialogInterface.OnClickListener {

	ChargeClickListener(BuyChapterAlertTask outer, String message) {
		this.outer = outer;
		this.message = message;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// With no network, the alert's message is shown again through toastHelper and the charge
		// screen is not opened.
		if (!NetworkUtil.isNetworkAvailable(BuyChapterAlertTask.getActivity(this.outer))) {
			BuyChapterAlertTask.getActivity(this.outer).toastHelper
					.show(BuyChapterAlertTask.getActivity(this.outer), this.message, 1);
		} else if (BuyChapterAlertTask.getActivity(this.outer).chargeEnabled) {
			Intent intent = new Intent(BuyChapterAlertTask.getActivity(this.outer), ChargeMainActivity.class);
			intent.putExtra("Source", "BuyChapter");
			// VIP users get an extra "type" of 999. For other users the extra is left unset.
			if (BuyChapterAlertTask.getActivity(this.outer).vipUser) {
				intent.putExtra("type", 999);
			}
			BuyChapterAlertTask.getActivity(this.outer).startActivity(intent);
		}
	}

	final BuyChapterAlertTask outer;
	private final String message;
}
