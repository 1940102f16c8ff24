package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class LoadingClickListener implements View.OnClickListener {
	final ConsumeLogView owner;

	LoadingClickListener(ConsumeLogView owner) {
		this.owner = owner;
	}

	/**
	 * The back button clears the profile selection and shows the user center again. Any other click loads the next page.
	 */
	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.bookstore_back) {
			owner.parent.profileView.selectedIndex = -1;
			owner.parent.showLoginState(true);
			return;
		}
		owner.footerName.setText("加载中...");
		owner.pageIndex = (1 + owner.pageIndex);
		owner.load();
	}
}
