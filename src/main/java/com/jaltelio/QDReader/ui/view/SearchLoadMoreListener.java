/*
 * Footer click of the search list: shows "加载中...", adds one to pageIndex and calls setSearch again
 * with the same keyword and source, so the same search runs for the next page.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

final class SearchLoadMoreListener implements android.view.View.OnClickListener {

	public final void onClick(View v) {
		bookList.footerNameView.setText("加载中...");
		bookList.pageIndex++;
		bookList.setSearch(bookList.keyword, bookList.searchSource);
	}

	SearchLoadMoreListener(SearchBookView_BookStore_BookList searchbookview_bookstore_booklist) {
		bookList = searchbookview_bookstore_booklist;
	}

	final SearchBookView_BookStore_BookList bookList;
}
