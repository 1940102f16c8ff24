package com.jaltelio.QDReader.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

/**
 * Long press on a chapter of a server book: group 5 marks it for downloading again (item id = its
 * row).
 */
final class ChapterContextMenuListener implements View.OnCreateContextMenuListener {
    final DirectoryActivity activity;

    ChapterContextMenuListener(DirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (activity.qdBookId > 0) {
            menu.setHeaderTitle("章节操作");
            menu.add(5, ((AdapterView.AdapterContextMenuInfo) menuInfo).position, 0, "重新下载本章");
        }
    }
}
