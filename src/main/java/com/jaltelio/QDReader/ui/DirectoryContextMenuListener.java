/*
 * Builds the long-press menu for a directory row, but only when the activity has a positive
 * bookId.
 */
package com.jaltelio.QDReader.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

final class DirectoryContextMenuListener implements View.OnCreateContextMenuListener {
    final QDDirectoryActivity activity;

    DirectoryContextMenuListener(QDDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        if (activity.bookId > 0) {
            contextMenu.setHeaderTitle("章节操作");
            // The adapter position becomes the item ID in group 5, so the selection handler can
            // tell which chapter to re-download.
            contextMenu.add(5, ((AdapterView.AdapterContextMenuInfo) contextMenuInfo).position, 0, "重新下载本章");
        }
    }
}
