/*
 * Click listener that calls the directory activity's static startDownload for any view it is
 * attached to.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

final class DirectoryClickListener implements android.view.View.OnClickListener {

	DirectoryClickListener(DirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		DirectoryActivity.startDownload(activity);
	}

	final DirectoryActivity activity;
}
