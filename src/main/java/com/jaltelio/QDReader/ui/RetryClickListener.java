/*
 * Retries a purchase from a dialog button. It shows the retry view, hides the loading view, and
 * calls startBuy with the arguments 1, 0 and an empty string.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.view.View;

final class RetryClickListener implements DialogInterface.OnClickListener {

	RetryClickListener(BuyChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.retryView.setVisibility(View.VISIBLE);
		this.activity.loadingView.setVisibility(View.GONE);
		BuyChapterActivity.startBuy(this.activity, 1, 0, "");
	}

	final BuyChapterActivity activity;
}
