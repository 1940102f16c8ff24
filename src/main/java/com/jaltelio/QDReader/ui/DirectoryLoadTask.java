package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.html.chapter.DirectoryFetcher;
import com.jaltelio.QDReader.model.BookItem;

final class DirectoryLoadTask implements Runnable {

	DirectoryLoadTask(DirectoryActivity activity, BookItem book) {
		this.activity = activity;
		this.book = book;
	}

	@Override
	public final void run() {
		DirectoryFetcher fetcher = new DirectoryFetcher(activity.filePath,
				activity.bookId, activity.getDataAccess(), activity.dataListener);
		fetcher.fetch();
		this.book.loaded = 1;
		activity.getDataAccess().saveBook(this.book);
		activity.handler.sendEmptyMessage(1);
	}

	final DirectoryActivity activity;
	private final BookItem book;
}
