/*
 * Confirms a batch delete. It shows a non-cancelable progress dialog listing the selected names,
 * then starts ShelfRemoveTask on a new thread. Both the dialog and the thread are stored on the
 * activity.
 */
package com.jaltelio.QDReader.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

final class BatchDeleteListener implements DialogInterface.OnClickListener {

	/**
	 * Lets code that holds only the listener reach its activity.
	 */
	static BatchBookActivity getActivity(BatchDeleteListener listener) {
		return listener.activity;
	}

	BatchDeleteListener(BatchBookActivity activity, CheckBox cbx) {
		this.activity = activity;
		this.checkBox = cbx;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The checkbox state is read once, at click time, and passed to the task as a plain value.
		final boolean checked = this.checkBox.isChecked();
		activity.progressDialog = ProgressDialog.show(activity, null,
				"正在删除书籍,请稍候...\n" + activity.getSelectedNames(),
				true, false);
		activity.progressDialog.show();
		activity.deleteThread = new Thread(new ShelfRemoveTask(this, checked));
		activity.deleteThread.start();
	}

	final BatchBookActivity activity;
	private final CheckBox checkBox;
}
