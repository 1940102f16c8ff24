/*
 * Handles an update check started from MoreClickListener. Each of the three callbacks dismisses
 * the progress dialog when one was given. onResult reports results -1 and 0 to the user by posting
 * a what=1 message with text to MoreActivity's handler.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.ProgressDialog;
import android.os.Message;

import com.jaltelio.QDReader.util.DialogUtil;

final class UpdateCheckCallback implements
		com.jaltelio.QDReader.network.UpdateCheckCallback {

	private final ProgressDialog dialog;
	final MoreClickListener owner;

	UpdateCheckCallback(MoreClickListener moreClickListener,
			ProgressDialog progressDialog) {
		this.owner = moreClickListener;
		this.dialog = progressDialog;
	}

	@Override
	public final void onFinish() {
		if (this.dialog != null)
			DialogUtil.dismiss(this.dialog);
	}

	@Override
	public final void onResult(int result) {
		// -1 posts a cannot-reach-server notice and 0 posts an already-latest-version notice. Any
		// other result posts nothing here.
		if (result == -1) {
			Message message = new Message();
			message.what = 1;
			message.obj = "无法连接到服务器，请检查网络";
			MoreActivity.getHandler(MoreClickListener.getActivity(this.owner)).sendMessage(message);
		} else if (result == 0) {
			Message message = new Message();
			message.what = 1;
			message.obj = "您已经是最新版本";
			MoreActivity.getHandler(MoreClickListener.getActivity(this.owner)).sendMessage(message);
		}
		if (this.dialog != null)
			DialogUtil.dismiss(this.dialog);
	}

	@Override
	public final void onStart() {
		if (this.dialog != null)
			DialogUtil.dismiss(this.dialog);
	}
}
