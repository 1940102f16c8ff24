/*
 * Passes each progress value from onResult to the directory activity's handler as a message with
 * what 12 and the value in arg1.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

final class DirectoryProgressListener implements ResultListener {

	DirectoryProgressListener(DirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int m) {
		Message message=new Message();
		message.what=12;
		message.arg1=m;
		activity.handler.sendMessage(message);
	}

	final DirectoryActivity activity;
}
