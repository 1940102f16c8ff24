package com.jaltelio.QDReader.ui.v3.view;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.BookmarkEntry;

final class BookmarkContextMenuListener implements View.OnCreateContextMenuListener {
	final ChapterListView owner;

	BookmarkContextMenuListener(ChapterListView view) {
		this.owner = view;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Assumes the bookmark adapter is installed, which only showBookmarks does. position
		// indexes entries with no header offset.
		BookmarkEntry entry = ((BookmarkAdapter)this.owner.listView.getAdapter()).entries[info.position];
		menu.setHeaderTitle("书签操作");
		// The item id carries the bookmark id for group 3 or the book id for group 4, and
		// onItemSelected routes on the group.
		menu.add(3, entry.bookmarkId, 0, "删除选中书签");
		menu.add(4, entry.bookId, 0, "删除所有书签");
	}
}
