/*
 * Dialog click handler that deletes bookmarks keyed by the captured menu item's id, then redraws
 * the host's bookmark list.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;
import android.view.MenuItem;

final class DeleteAllBookmarksListener implements DialogInterface.OnClickListener {

    private final MenuItem menuItem;
    final ChapterListView host;


    DeleteAllBookmarksListener(ChapterListView view, MenuItem menuitem)
    {
        super();
        host = view;
        menuItem = menuitem;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
        host.activity.getDataAccess().deleteBookmarks(menuItem.getItemId());
        // Refreshing after the delete makes the list show the removal.
        host.showBookmarks();
    }
}
