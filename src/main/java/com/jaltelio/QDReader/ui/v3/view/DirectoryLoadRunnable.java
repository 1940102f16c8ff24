/*
 * Runs on the thread started by BookDirectoryView.loadChapters: caches the book's chapters through
 * BookCacheHelper and turns the result code into a message for the view's handler.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import com.jaltelio.QDReader.model.BookCacheHelper;

final class DirectoryLoadRunnable implements Runnable {
	final BookDirectoryView owner;

	static BookDirectoryView getOwner(DirectoryLoadRunnable runnable) {
		return runnable.owner;
	}

	DirectoryLoadRunnable(BookDirectoryView view) {
		this.owner = view;
	}

	@Override
	public final void run() {
		int result = BookCacheHelper.cacheBookChapters(this.owner.activity.book.bookId, this.owner.activity.application, this.owner.activity.getDataAccess(), false);
		Message message;
		// Result 0 sends what 5 with arg1 1, -2 sends what 5 with arg1 -2, and -3 sends what 3;
		// any other code sends no message at all.
		if(result == 0) {
			message = new Message();
			message.what = 5;
			message.arg1 = 1;
			this.owner.handler.sendMessage(message);
		} else if(result == -1) {
			// Stored before the message is sent, so pendingLoginAction is already set when the
			// handler acts on arg1 -1.
			this.owner.activity.pendingLoginAction = new ViewRefreshListener(this);
			message = new Message();
			message.what = 5;
			message.arg1 = -1;
			this.owner.handler.sendMessage(message);
		} else if(result == -2) {
			message = new Message();
			message.what = 5;
			message.arg1 = -2;
			this.owner.handler.sendMessage(message);
		} else if(result == -3) {
			message = new Message();
			message.what = 3;
			this.owner.handler.sendMessage(message);
		}

	}
}
