/*
 * Shows a confirm dialog with the given message on BuyChapterActivity. Confirming runs
 * ChargeClickListener with the same message, and cancelling uses NoOpDialogListener.
 */
package com.jaltelio.QDReader.ui;

import android.app.AlertDialog;

final class BuyChapterAlertTask implements Runnable {

	static BuyChapterActivity getActivity(BuyChapterAlertTask task) {
		return task.activity;
	}

	BuyChapterAlertTask(BuyChapterActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		// Skipped while the activity is finishing, so no dialog is attached to an activity that is
		// closing.
		if (!this.activity.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setMessage(this.message);
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new ChargeClickListener(this, this.message));
			builder.setNegativeButton("取消", new NoOpDialogListener(this));
			builder.show();
		}
	}
	private final String message;
	final BuyChapterActivity activity;
}
