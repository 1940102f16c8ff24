/*
 * Applies the mode to the updateNotify flag of every selected book. For modes 0 and 1 it shows a
 * toast and logs a tracking event. It then saves the whole selection in one updateBooks call and
 * sends message 14 to the host handler.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.Toast;

import com.jaltelio.QDReader.model.BookItem;

final class UpdateNotifyTask implements Runnable
{
	private final int mode;
	final UpdateNotifyClickListener owner;

	UpdateNotifyTask(UpdateNotifyClickListener owner, int mode)
	{
		this.owner = owner;
		this.mode = mode;
	}

	public final void run()
	{
        // Declared outside the loop so the event below can use the last book visited.
        BookItem book = null;
        for (int i = 0; i < owner.host.selectedBooks.size(); i++) {
            book = (BookItem) owner.host.selectedBooks.get(i);
            // Mode 0 sets updateNotify to 1. Any other mode sets it to 0, but only modes 0 and 1
            // show a toast and log an event.
            book.updateNotify = mode == 0 ? 1 : 0;
        }
        if (mode == 0) {
            owner.host.activity.toastHelper.show(owner.host.activity, "设置更新提醒成功，您可以在更多设置中取消", Toast.LENGTH_LONG);
            // Only the last selected book's id is logged. With three books selected, one event is
            // sent, for the third book.
            owner.host.activity.trackEvent("BooksView", String.valueOf(book.bookId), "", "SetUpdateNotify", String.valueOf(book.bookId), "");
        } else if (mode == 1) {
            owner.host.activity.toastHelper.show(owner.host.activity, "取消更新提醒成功", Toast.LENGTH_LONG);
            owner.host.activity.trackEvent("BooksView", String.valueOf(book.bookId), "", "CancelUpdateNotify", String.valueOf(book.bookId), "");
        }
        owner.host.activity.getDataAccess().updateBooks(owner.host.selectedBooks);
        // This is the same message 14 that the delete task sends when it finishes.
        owner.host.handler.sendEmptyMessage(14);
	}
}
