/*
 * Deletes every bookmark of the directory screen's book when the dialog is confirmed, then reloads
 * the bookmark list.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.view.MenuItem;

/**
 * Confirms deleting every bookmark of the book.
 */
final class DeleteAllBookmarksListener implements DialogInterface.OnClickListener {
    final DirectoryActivity activity;
    private final MenuItem item;

    DeleteAllBookmarksListener(DirectoryActivity activity, MenuItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The reload comes after the delete, so the list shows the emptied state.
        activity.getDataAccess().deleteBookmarks(activity.bookId);
        activity.loadBookmarks();
    }
}
