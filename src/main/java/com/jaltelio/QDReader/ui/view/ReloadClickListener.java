package com.jaltelio.QDReader.ui.view;

import android.view.View;

/**
 * Reloads the search parameters on any click, whatever view was clicked.
 */
final class ReloadClickListener implements View.OnClickListener {
	final BookStoreCategoryPopup owner;

	ReloadClickListener(BookStoreCategoryPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		this.owner.searchParams.reload();
	}
}
