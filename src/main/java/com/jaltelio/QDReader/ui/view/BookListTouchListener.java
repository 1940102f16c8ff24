/*
 * Touch listener for a BookStore_UserCenter_BookList that looks up the view's book list helper on
 * every touch and always returns false, so the touched view still receives each event.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.MotionEvent;
import android.view.View;

final class BookListTouchListener implements View.OnTouchListener {
	
	final BookStore_UserCenter_BookList view;
	BookListTouchListener(BookStore_UserCenter_BookList bookStore_UserCenter_BookList){
		view=bookStore_UserCenter_BookList;
	}

	            @Override
	            public final boolean onTouch(View v, MotionEvent event) {
	            	if(BookStore_UserCenter_BookList.getBookListHelper(view) != null)
	            		BookStore_UserCenter_BookList.getBookListHelper(view);
	            	return false;
	            }
	        };
