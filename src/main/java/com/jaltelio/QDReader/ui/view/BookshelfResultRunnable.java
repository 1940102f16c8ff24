/*
 * Removes one book from the account's online shelf and reports the outcome with a toast. It builds
 * a BookDownloader from the activity's application and the book's id, and reaches that activity
 * through the owning listener's own owner.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.Toast;
import com.jaltelio.QDReader.model.BookItem;

final class BookshelfResultRunnable implements Runnable {
	final DeleteBookClickListener2 owner;
	private final BookItem item;

	BookshelfResultRunnable(DeleteBookClickListener2 owner,
			BookItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void run() {
		com.jaltelio.QDReader.network.BookDownloader downloader = new com.jaltelio.QDReader.network.BookDownloader(
				this.owner.owner.activity.application, item.bookId);
		// A return of 0 gives the success toast and -1 the connection-failure toast; any other
		// code, such as 2, gets the generic failure toast. A duration of 0 equals
		// Toast.LENGTH_SHORT, so all three toasts are the same length.
		int i = downloader.removeFromShelf(item.bookId);
		if (i == 0) {
			this.owner.owner.activity.toastHelper.show(this.owner.owner.activity,
					"从网站书架中删除成功", 0);
		} else if (i == -1) {
			this.owner.owner.activity.toastHelper.show(this.owner.owner.activity,
					"联网失败，请检查网络", 0);
		} else {
			this.owner.owner.activity.toastHelper.show(this.owner.owner.activity, "从网站书架中删除失败", Toast.LENGTH_SHORT);
		}
	}
}
