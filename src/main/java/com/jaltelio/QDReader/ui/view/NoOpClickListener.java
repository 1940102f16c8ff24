/*
 * Click listener whose onClick does nothing; registering it makes a view clickable without any
 * action.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

final class NoOpClickListener implements android.view.View.OnClickListener {

	public final void onClick(View v) {
	}

	NoOpClickListener(SearchBookView_BookStore_BookList searchbookview_bookstore_booklist) {
		bookList = searchbookview_bookstore_booklist;
	}

	final SearchBookView_BookStore_BookList bookList;
}
