/*
 * Applies bookshelf updates posted to it, on this handler's thread. Message 0 refreshes the item
 * views, message 14 closes the activity's progress dialog if there is one and reloads the
 * categories, and message 15 changes which books the current page of dragSpace shows.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

final class ViewUpdateHandler extends Handler {
	   final BookshelfView owner;
	   
	   ViewUpdateHandler(BookshelfView owner) {
		   this.owner = owner;
	   }
	   
	   @Override
	   public void handleMessage(Message msg) {
	      switch(msg.what) {
	      case 0:
	         owner.refreshItemViews();
	         break;
	      case 14:
	         if(owner.activity.progressDialog != null) com.jaltelio.QDReader.util.DialogUtil.dismiss(owner.activity.progressDialog);
	         owner.reloadCategories();
	         break;
	      case 15:
	         // An arg1 of 0 carries a book list in obj to show, and an arg1 of 1 restores the full
	         // set. Any other arg1, or a current view that is neither type, does nothing.
	         if(msg.arg1 == 0) {
	            View obj = owner.dragSpace.getCurrentView();
	            ArrayList bookList = (ArrayList)msg.obj;
	            if(obj instanceof com.jaltelio.QDReader.ui.view.BookCaseThumbView) {
	               ((BookCaseThumbView)obj).setBookList(bookList);
	            } else if(obj instanceof BookCaseListView) {
	               ((BookCaseListView)obj).setShownBooks(bookList);
	            }
	         } else if(msg.arg1 == 1) {
	            View currentView = owner.dragSpace.getCurrentView();
	            if(currentView instanceof com.jaltelio.QDReader.ui.view.BookCaseThumbView) {
	               ((com.jaltelio.QDReader.ui.view.BookCaseThumbView)currentView).showAllBooks();
	            } else if(currentView instanceof BookCaseListView) {
	               ((com.jaltelio.QDReader.ui.view.BookCaseListView)currentView).resetShownBooks();
	            }
	         }
	         break;
	      }
	   }
	}
