/*
 * Watches touches on a book-store list. onTouch always returns false, so every touch still reaches
 * the list's own handling.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.MotionEvent;
import android.view.View;

final class BookStoreTouchListener implements View.OnTouchListener {
	final BookStore_BookList owner;
	BookStoreTouchListener(BookStore_BookList bookList) {
		owner = bookList;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (BookStore_BookList.getListData(this.owner) != null)
			BookStore_BookList.getListData(this.owner);
		return false;
	}
}
