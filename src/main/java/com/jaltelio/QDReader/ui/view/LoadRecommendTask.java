/*
 * Background Runnable that fetches the recommendation JSON as UTF-8 through the view's book source
 * and posts it to the view's handler as message what 2, which keeps it apart from book-list pages
 * sent as what 1.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONObject;

final class LoadRecommendTask implements Runnable {

	public final void run() {
		JSONObject json = bookList.bookSource.fetchJson("http://api.bookstore.example/BookStoreAPI/GetRecommend.ashx?t=0", "UTF-8");
		Message message = new Message();
		message.what = 2;
		message.obj = json;
		bookList.handler.sendMessage(message);
	}

	LoadRecommendTask(SearchBookView_BookStore_BookList searchbookview_bookstore_booklist) {
		bookList = searchbookview_bookstore_booklist;
	}

	final SearchBookView_BookStore_BookList bookList;
}
