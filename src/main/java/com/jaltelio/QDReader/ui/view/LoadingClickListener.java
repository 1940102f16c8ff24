package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class LoadingClickListener implements View.OnClickListener {
	final ConsumeLogView owner;

	LoadingClickListener(ConsumeLogView owner) {
		this.owner = owner;
	}

	/**
	 * The back button resets currentIndex to -1 and reloads. Any other click loads the next page.
	 */
	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.bookstore_back) {
			owner.parent.pageState.currentIndex = -1;
			owner.parent.reloadPage(true);
			return;
		}
		owner.footerName.setText("加载中...");
		owner.pageIndex = (1 + owner.pageIndex);
		owner.load();
	}
}
