/*
 * Deletes the batch-selected books. For each selected position it takes the BookItem from bookMap.
 * When filterQd is set, books of type qd are removed from the website shelf first. The book's
 * local files are deleted whatever the server returned, and failures only toast: -1 means a
 * network failure, any other non-zero code a removal failure. After the loop it sends empty
 * message 0 to the activity's handler.
 */
package com.jaltelio.QDReader.ui;

import android.widget.Toast;

import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.network.BookDownloader;

final class ShelfRemoveTask implements Runnable {
	ShelfRemoveTask(BatchDeleteListener activity, boolean filterQd) {
		this.activity = activity;
		this.filterQd = filterQd;
	}

	@Override
	public final void run() {
		for (int i = 0; i < BatchDeleteListener.getActivity(activity).selectedPositions.size(); i++) {
			BookItem book = BatchDeleteListener.getActivity(activity).bookMap.get(BatchDeleteListener
					.getActivity(activity).selectedPositions.get(i));
			// 从书架中删除
			if (filterQd && book.bookType.equalsIgnoreCase("qd")) {
				// A new BookDownloader is built for each book, keyed to that book's id.
				BookDownloader downloader = new BookDownloader(
						BatchDeleteListener.getActivity(activity).application, book.bookId);
				int result = downloader.removeFromShelf(book.bookId);
				if (result != 0) {
					if (result == -1) {
						BatchDeleteListener.getActivity(activity).toastHelper.show(BatchDeleteListener
								.getActivity(activity), "联网失败，请检查网络", Toast.LENGTH_SHORT);
					} else {
						BatchDeleteListener.getActivity(activity).toastHelper.show(BatchDeleteListener
								.getActivity(activity), "从网站书架中删除失败",
								Toast.LENGTH_SHORT);
					}
				}
			}
			BookCacheHelper.deleteBookFiles(book, BatchDeleteListener.getActivity(activity)
					.getDataAccess());
		}
		BatchDeleteListener.getActivity(activity).handler.sendEmptyMessage(0);
	}

	final BatchDeleteListener activity;
	private final boolean filterQd;
}
