/*
 * Stores the chosen menu item's id as the directory's sort option, then reloads the bookmarks. The
 * list is rebuilt with the new order straight away, without waiting for another screen refresh.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.view.MenuItem;

final class DirectoryMenuListener implements DialogInterface.OnClickListener {

	DirectoryMenuListener(DirectoryActivity activity, MenuItem item) {
		this.activity = activity;
		this.menuItem = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.getDataAccess().setSortOption(menuItem.getItemId());
		activity.loadBookmarks();
	}

	final DirectoryActivity activity;
	private final MenuItem menuItem;
}
