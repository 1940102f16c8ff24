/*
 * Background Runnable that fetches one page of books for the view's keyword, page index and search
 * source, then posts the JSON array to the view's handler as message what 1.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONArray;

final class LoadBookListTask implements Runnable {

	public final void run() {
		JSONArray json = bookList.bookSource.fetchBooks(bookList.keyword, bookList.pageIndex, bookList.searchSource);
		Message message = new Message();
		message.what = 1;
		message.obj = json;
		bookList.handler.sendMessage(message);
	}

	LoadBookListTask(SearchBookView_BookStore_BookList searchbookview_bookstore_booklist) {
		bookList = searchbookview_bookstore_booklist;
	}

	final SearchBookView_BookStore_BookList bookList;
}
