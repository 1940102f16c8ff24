/*
 * Loads a book's chapter list through ChapterLoadTask. On success it sets the book's cacheState to
 * 1 and saves the book; on failure the book is left as it was.
 */
package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.html.chapter.ChapterLoadTask;
import com.jaltelio.QDReader.model.BookItem;

final class DirectoryLoadTask implements Runnable {

	DirectoryLoadTask(DirectoryActivity activity, BookItem book) {
		this.activity = activity;
		this.book = book;
	}

	@Override
	public final void run() {
		ChapterLoadTask fetcher = new ChapterLoadTask(activity.bookId,
				activity.filePath, activity.getDataAccess(), activity.dataListener);
		if (fetcher.load()) {
			this.book.cacheState = 1;
			activity.getDataAccess().saveBook(this.book);
		}
		// Message 1 is sent whether or not loading succeeded, so the handler cannot assume the
		// chapters are present.
		activity.handler.sendEmptyMessage(1);
	}

	final DirectoryActivity activity;
	private final BookItem book;
}
