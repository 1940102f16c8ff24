package com.jaltelio.QDReader.ui.view;

import android.view.View;

/**
 * Closes the filter popup (reloading the list after a change) on any click.
 */
final class ReloadClickListener implements View.OnClickListener {
	final BookStoreCategoryPopup owner;

	ReloadClickListener(BookStoreCategoryPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		this.owner.searchParams.dismissFilterPopup();
	}
}
