/*
 * Deletes one bookmark when the dialog is confirmed. The menu item's id is used as the row index
 * into the ProgressAdapter's items, and the bookmark list is then reloaded.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.ListAdapter;

/**
 * Confirms deleting the bookmark of the pressed row, then lists the rest.
 */
final class DeleteBookmarkListener implements DialogInterface.OnClickListener {
    final DirectoryActivity activity;
    private final MenuItem item;

    DeleteBookmarkListener(DirectoryActivity activity, MenuItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ListAdapter adapter = activity.listView.getAdapter();
        // Deletes only when the list currently holds a ProgressAdapter and the menu item's id is a
        // valid row of its items. Otherwise nothing is removed.
        if (adapter instanceof ProgressAdapter && item.getItemId() < ((ProgressAdapter) adapter).items.length) {
            activity.getDataAccess().deleteBookmark(((ProgressAdapter) adapter).items[item.getItemId()].bookmarkId);
        }
        // Runs even when the guard above skipped the delete, so the list is refreshed either way.
        activity.loadBookmarks();
    }
}
