/*
 * Opens the book behind a tapped row of ScanRecordView and logs the tap with trackEvent, reading
 * the id from recordList or jsonRecords depending on pageIndex.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.BookListItem;

final class ScanRecordItemClickListener implements AdapterView.OnItemClickListener {
	final ScanRecordView scanRecordView;

	ScanRecordItemClickListener(ScanRecordView view) {
		this.scanRecordView = view;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Page 1 reads from recordList; every other page reads from the JSON jsonRecords.
		if(this.scanRecordView.pageIndex == 1) {
			// Positions count list headers, so one header and position 3 give index 2; a header
			// tap gives a negative index and returns.
			int index = position - this.scanRecordView.listView.getHeaderViewsCount();
			if(index < 0) {
				return;
			}
			int bookId = (int)((BookListItem)this.scanRecordView.recordList.get(index)).bookId;
			// Ids of 0 or below open nothing, but the tap is still tracked with that id.
			if(bookId > 0) {
				this.scanRecordView.openBook(bookId);
			}

			this.scanRecordView.activity.trackEvent("ScanRecord", "", String.valueOf(index), "GetBook", String.valueOf(bookId), this.scanRecordView.activity.application.channel);
		} else {
			int index = position - this.scanRecordView.listView.getHeaderViewsCount();
			int bookId = 0;

			// A negative index, null jsonRecords or missing BookId throws here; it is printed,
			// bookId stays 0, and only the Recommend event is logged.
			try {
				bookId = this.scanRecordView.jsonRecords.getJSONObject(index).getInt("BookId");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(bookId > 0) {
				this.scanRecordView.openBook(bookId);
			}

			this.scanRecordView.activity.trackEvent("Recommend", "", String.valueOf(index), "GetBook", String.valueOf(bookId), this.scanRecordView.activity.application.channel);
		}

	}
}
