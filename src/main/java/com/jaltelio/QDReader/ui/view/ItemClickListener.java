/*
 * Opens the chapter at the clicked row in the hosting ShowBookActivity, passing its chapter id and
 * the book name. It relies on bookModel having been set, which ChapterLoadTask does after a
 * successful download.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;

final class ItemClickListener implements AdapterView.OnItemClickListener {

	final BookDirectoryView directoryView;

	ItemClickListener(BookDirectoryView directoryView) {
		this.directoryView = directoryView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChapterInfo chapterInfo = (ChapterInfo) directoryView.directoryList.get(position);

		((ShowBookActivity) directoryView.activity).openChapter(
				chapterInfo.chapterId, directoryView.bookModel.bookName);
	}

}
