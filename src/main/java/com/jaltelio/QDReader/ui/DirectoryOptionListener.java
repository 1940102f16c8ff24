/*
 * Stores the chosen menu item's id as the directory's display option, then reloads the bookmarks.
 * The list is rebuilt with the new display straight away, without waiting for another screen
 * refresh.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.view.MenuItem;

final class DirectoryOptionListener implements DialogInterface.OnClickListener {

	DirectoryOptionListener(final DirectoryActivity activity, MenuItem item) {
		this.activity = activity;
		this.menuItem = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.getDataAccess().setDisplayOption(menuItem.getItemId());
		activity.loadBookmarks();
	}

	final DirectoryActivity activity;
	private final MenuItem menuItem;
}
