/*
 * List click listener that looks up the tapped bookmark entry by row position and passes its
 * chapter index and offset to the activity's applyColors.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.BookmarkEntry;

final class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ChapterListView host;
	
	ItemClickListener(ChapterListView directoryView)
	{
	  host = directoryView;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View itemView, int position, long id)
	{
	  // Position indexes the adapter's entries array directly, so that array must line up with the
	  // rows shown, or the wrong entry or an out-of-bounds index results.
	  BookmarkEntry entry = host.listAdapter.entries[position];
	  // Passed as chapter index, offset, then a constant 0.
	  host.activity.applyColors(new int[] { entry.chapterIndex, entry.offset, 0 });
	}
}
