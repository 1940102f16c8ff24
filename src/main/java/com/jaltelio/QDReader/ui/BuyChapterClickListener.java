/*
 * Handles the load button: it shows a loading label, raises the activity's loadCount and starts
 * another fetch.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

final class BuyChapterClickListener implements View.OnClickListener {

	BuyChapterClickListener(BuyChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.loadButton.setText("加载中...");
		// BuyChapterFetchTask reads loadCount, so the count must be raised before the fetch
		// starts.
		activity.loadCount++;
		BuyChapterActivity.startFetch(activity);
	}

	final BuyChapterActivity activity;
}
