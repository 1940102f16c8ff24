package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;
import android.view.MenuItem;

/**
 * On confirm, the clicked menu item's id becomes the sort mode and the bookmarks are shown again
 * in that order. The button index is ignored.
 */
final class MenuItemClickListener implements DialogInterface.OnClickListener {

    MenuItemClickListener(BookmarkListView host, MenuItem item) {
        menuItem = item;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        host.activity.getDataAccess().setSortMode(menuItem.getItemId());
        host.showBookmarks();
    }

    private final MenuItem menuItem;
    final BookmarkListView host;
}
