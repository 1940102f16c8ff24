/*
 * Close listener for the chapter download screen: any click on its view finishes the activity.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

final class DownloadChapterCloseListener implements View.OnClickListener {
	DownloadChapterCloseListener(DownloadChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

	final DownloadChapterActivity activity;
}
