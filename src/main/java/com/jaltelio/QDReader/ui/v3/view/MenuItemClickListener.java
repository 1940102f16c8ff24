package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;
import android.view.MenuItem;

/**
 * On confirm, the bookmark whose id is the clicked menu item's id is deleted and the bookmarks are
 * shown again. The button index is ignored.
 */
final class MenuItemClickListener implements DialogInterface.OnClickListener {

    MenuItemClickListener(ChapterListView host, MenuItem item) {
        menuItem = item;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        host.activity.getDataAccess().deleteBookmark(menuItem.getItemId());
        host.showBookmarks();
    }

    private final MenuItem menuItem;
    final ChapterListView host;
}
