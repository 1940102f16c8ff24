package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.BookmarkEntry;

final class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final BookDirectoryView host;
	
	ItemClickListener(BookDirectoryView directoryView)
	{
	  host = directoryView;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View itemView, int position, long id)
	{
	  // position indexes entries directly. A header row in the list would shift every lookup by
	  // one.
	  BookmarkEntry entry = host.listAdapter.entries[position];
	  // Passed as chapter id, offset, then a constant 0.
	  host.openBookAt(new int[] { entry.chapterId, entry.offset, 0 });
	}
}
