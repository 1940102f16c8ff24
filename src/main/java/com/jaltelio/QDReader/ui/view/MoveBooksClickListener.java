/*
 * Confirms moving the selected books. The dialog's which index picks a category from books, and
 * MoveBooksTask applies it on a new worker thread while a non-cancelable progress dialog shows.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.jaltelio.QDReader.util.DialogUtil;

import java.util.ArrayList;

final class MoveBooksClickListener implements DialogInterface.OnClickListener
{
	/**
	 * This holds the categories in dialog order; MoveBooksTask reads entry which as a
	 * BookCategory.
	 */
	private final ArrayList books;
	final BookshelfView host;
	
	MoveBooksClickListener(BookshelfView host, ArrayList books) {
		this.host = host;
		this.books = books;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		DialogUtil.dismissDialog(dialog);
		host.activity.progressDialog = ProgressDialog.show(host.activity, null, "正在移动书籍,请稍候...\n" + host.activity.getRandomMingju(), true, false);
        host.activity.progressDialog.show();
        host.workThread = new Thread(new MoveBooksTask(this, books, which));
        host.workThread.start();
	}
}
