/*
 * Receives messages for BatchBookActivity and acts only on what 0. It closes the progress dialog
 * if one exists, then finishes the activity with RESULT_OK. Other codes are ignored.
 */
package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.util.DialogUtil;

final class BatchBookHandler extends Handler {

	BatchBookHandler(BatchBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (activity.progressDialog != null) {
				DialogUtil.dismiss(activity.progressDialog);
			}
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			break;
		}
	}

	final BatchBookActivity activity;
}
