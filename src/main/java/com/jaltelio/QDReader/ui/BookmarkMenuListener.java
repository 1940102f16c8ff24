package com.jaltelio.QDReader.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

/**
 * Long press on a bookmark: group 3 deletes that one (item id = its row), group 4 all of them.
 */
final class BookmarkMenuListener implements View.OnCreateContextMenuListener {
    final DirectoryActivity activity;

    BookmarkMenuListener(DirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        menu.setHeaderTitle("书签操作");
        menu.add(3, position, 0, "删除当前书签");
        menu.add(4, position, 1, "删除所有书签");
    }
}
