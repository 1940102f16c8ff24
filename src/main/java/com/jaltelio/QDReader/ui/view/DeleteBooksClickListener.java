/*
 * Confirms deleting the shelf's selected books by taking the delete-files checkbox state, showing
 * a non-cancelable progress dialog on the activity, and running a DeleteBooksTask on a new worker
 * thread kept in host.workThread.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.jaltelio.QDReader.util.DialogUtil;

final class DeleteBooksClickListener implements DialogInterface.OnClickListener
{
	private final CheckBox deleteFilesBox;
	final BookshelfView host;
	
	DeleteBooksClickListener(BookshelfView host, CheckBox deleteFilesBox) {
		this.host = host;
		this.deleteFilesBox = deleteFilesBox;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		DialogUtil.dismissDialog(dialog);
		// The checkbox is read once, before the thread starts, and the task gets a plain boolean
		// copy.
		boolean deleteFiles = deleteFilesBox.isChecked();
		host.activity.progressDialog = ProgressDialog.show(host.activity, null, "正在删除书籍,请稍候...\n" + host.activity.getRandomMingju(), true, false);
        host.activity.progressDialog.show();
        host.workThread = new Thread(new DeleteBooksTask(this, deleteFiles));
        host.workThread.start();
	}
}
