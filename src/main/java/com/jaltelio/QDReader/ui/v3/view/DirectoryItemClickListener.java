/*
 * Handles taps on directory rows. In edit mode a tap adds the chapter to the owner's selection or
 * removes it, then redraws the list. Otherwise the tap moves the reader to that chapter through
 * onProgressChanged, mapped through reverseIndexOf when ascending is set.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.ChapterInfo;

final class DirectoryItemClickListener implements AdapterView.OnItemClickListener {
	final BookDirectoryView owner;

	DirectoryItemClickListener(BookDirectoryView o) {
		this.owner = o;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (owner.editing) {
			// Edit mode: toggle chapter selection
			ChapterInfo chapter = owner.adapter.getChapter(position - 1);
			int selIndex = BookDirectoryView.indexOfChapter(owner, chapter.chapterId);
			if (selIndex >= 0) {
				owner.selectedChapters.remove(selIndex);
			} else {
				owner.selectedChapters.add(chapter);
			}
			if (owner.adapter != null) {
				owner.adapter.notifyDataSetChanged();
			}
		} else {
			if (owner.ascending) {
				int realIndex = BookDirectoryView.reverseIndexOf(owner, position - 1);
				owner.activity.onProgressChanged(realIndex);
			} else {
				owner.activity.onProgressChanged(position - 1);
			}
		}
	}
}
