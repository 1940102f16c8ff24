/*
 * Dispatches toolbar clicks by view id to the owning BookDirectoryView: flipping and saving the
 * chapter order, toggling edit mode, batch downloading the selected chapters, refreshing the list,
 * or opening the current book.
 */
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
			// While the adapter is locked the order button does nothing. Otherwise the flag flips,
			// the label changes, the choice is stored under "IsDirectoryDesc" ("1" when ascending
			// is set) and the list is redrawn at the selected position.
			if (!owner.adapter.locked) {
				owner.ascending = !owner.ascending;
				if (owner.ascending) {
					owner.orderButton.setText("正序");
				} else {
					owner.orderButton.setText("倒序");
				}
				owner.activity.getDataAccess()
						.putString("IsDirectoryDesc", owner.ascending ? "1" : "0");
				owner.showDirectory(owner.selectedPosition);
			}
		} else if (view.getId() == R.id.v3_directory_qd_edit) {
			if (owner.editing) {
				owner.exitEditMode();
			} else {
				owner.enterEditMode();
			}
		} else if (view.getId() == R.id.v3_directory_qd_redownload) {
			owner.activity.bookDownloader.batchDownload(
					owner.activity.book.bookId,
					owner.selectedChapters);
		} else if (view.getId() == R.id.v3_directory_qd_rechapterlist) {
			owner.refreshDirectory();
		} else if (view.getId() == R.id.book_brief) {
			if (owner.activity.book != null) {
				owner.openBook(owner.activity.book.bookId);
			}
		}
	}
}
