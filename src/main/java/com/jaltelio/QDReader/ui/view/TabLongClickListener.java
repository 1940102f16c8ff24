package com.jaltelio.QDReader.ui.view;

import android.view.ContextMenu;
import android.view.View;
import android.widget.TextView;

final class TabLongClickListener implements View.OnLongClickListener, View.OnCreateContextMenuListener {
	final BookshelfView host;
	
	TabLongClickListener(BookshelfView host) {
		this.host = host;
	}

    @Override
    public final boolean onLongClick(View view) {
        // Returns false so the event is not consumed: the tab's category menu below then shows.
        return false;
    }

    /**
     * The category menu of a local tab (displayScreen 1). MainActivity.onContextItemSelected hands
     * its items to BookshelfView.handleContextMenuItem: group 3, items 1 add, 2 rename, 3 delete.
     */
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (host.displayScreen == 1) {
            int index = (Integer) ((TextView) view).getTag();
            menu.add(3, 1, 0, "新建分类");
            // Index 0 ("全部") is never offered for renaming or deletion.
            if (index > 0 && index < host.categories.size()) {
                menu.add(3, 2, 0, "重命名");
                menu.add(3, 3, 0, "删除");
            }
        }
    }
}
