/*
 * When run, caches the book's chapters through BookCacheHelper and reports the outcome to the
 * owner's handler. Result codes 0, -1 and -2 send a message with what 5 and arg1 set to 1, -1 or
 * -2. Code -3 sends a message with what 3.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import com.jaltelio.QDReader.model.BookCacheHelper;

final class DownloadCheckTask implements Runnable {
	final BookDirectoryView owner;

	static BookDirectoryView getOwner(DownloadCheckTask task) {
		return task.owner;
	}

	DownloadCheckTask(BookDirectoryView o) {
		this.owner = o;
	}

	@Override
	public final void run() {
		int errorCode = BookCacheHelper.cacheBookChapters(
				owner.activity.book.bookId,
				owner.activity.application,
				owner.activity.getDataAccess(),
				true);

		if (errorCode == 0) {
			Message msg = new Message();
			msg.what = 5;
			msg.arg1 = 1;
			owner.handler.sendMessage(msg);
		} else if (errorCode == -1) {
			// Before its message is sent, code -1 also stores a RecordRefreshListener wrapping
			// this task as the pending login action; codes other than the four listed send no
			// message.
			owner.activity.pendingLoginAction = new RecordRefreshListener(this);

			Message msg = new Message();
			msg.what = 5;
			msg.arg1 = -1;
			owner.handler.sendMessage(msg);
		} else if (errorCode == -2) {
			Message msg = new Message();
			msg.what = 5;
			msg.arg1 = -2;
			owner.handler.sendMessage(msg);
		} else if (errorCode == -3) {
			Message msg = new Message();
			msg.what = 3;
			owner.handler.sendMessage(msg);
		}
	}
}
