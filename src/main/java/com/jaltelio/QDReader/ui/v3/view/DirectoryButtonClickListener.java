package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class DirectoryButtonClickListener implements View.OnClickListener {
	final BookDirectoryView owner;

	DirectoryButtonClickListener(BookDirectoryView o) {
		this.owner = o;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.v3_directory_qd_reserve) {
			// While sortLocked is set, taps on the order button are ignored.
			if (!owner.adapter.sortLocked) {
				owner.descending = !owner.descending;
				// The label names the order the next tap switches to, so it shows the opposite of
				// the current order.
				if (owner.descending) {
					owner.sortLabel.setText("正序");
				} else {
					owner.sortLabel.setText("倒序");
				}
				// Stored as "1" or "0" under IsDirectoryDesc, then the list is rebuilt around
				// currentIndex.
				owner.directoryInfo.getSettings()
						.putString("IsDirectoryDesc", owner.descending ? "1" : "0");
				owner.refreshDirectory(owner.currentIndex);
			}
		} else if (view.getId() == R.id.v3_directory_qd_edit) {
			if (owner.editMode) {
				owner.exitEditMode();
			} else {
				owner.enterEditMode();
			}
		} else if (view.getId() == R.id.v3_directory_qd_redownload) {
			owner.directoryInfo.downloader.redownload(
					owner.directoryInfo.bookInfo.bookId,
					owner.selectedChapters);
		} else if (view.getId() == R.id.v3_directory_qd_rechapterlist) {
			owner.reloadChapterList();
		} else if (view.getId() == R.id.book_brief) {
			// No book page opens while bookInfo is null.
			if (owner.directoryInfo.bookInfo != null) {
				owner.openBook(owner.directoryInfo.bookInfo.bookId);
			}
		}
	}
}
