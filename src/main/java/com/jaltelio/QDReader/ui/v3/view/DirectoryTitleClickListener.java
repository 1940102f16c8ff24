/*
 * One listener is shared by the directory and bookmark title tabs and dispatches on the clicked
 * view's id. The directory opens at the owner's selectedPosition. Other ids do nothing.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.jaltelio.QDReader_C2162767.R;

/**
 * 目录和书签标题的点击
 */
final class DirectoryTitleClickListener implements OnClickListener {
	final ChapterListView owner;

	DirectoryTitleClickListener(ChapterListView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// 目录
		if (v.getId() == R.id.v3_bookdirectory_title_dir)
			owner.showDirectory(owner.selectedPosition);
		// 书签
		else if (v.getId() == R.id.v3_bookdirectory_title_bookmark)
			owner.showBookmarks();
	}
}
