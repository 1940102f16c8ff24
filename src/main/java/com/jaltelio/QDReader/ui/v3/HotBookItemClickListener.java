/*
 * Opens the book at the tapped position, reading its BookId from the activity's bookArray.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.AdapterView;

final class HotBookItemClickListener implements AdapterView.OnItemClickListener {
	final HotBookActivity activity;

	HotBookItemClickListener(HotBookActivity hotBookActivity) {
		this.activity = hotBookActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		int bookId = 0;
		try {
			bookId = activity.bookArray.getJSONObject(position).getInt(
					"BookId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing entry or BookId is caught and leaves bookId at 0, so nothing opens.
		if (bookId > 0)
			activity.openBook(bookId);
	}
}
