/*
 * Starts changing the update reminder on the selected books. The dialog's which index becomes the
 * UpdateNotifyTask mode (0 sets, 1 cancels). The task runs on a new worker thread behind a
 * non-cancelable progress dialog.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.jaltelio.QDReader.util.DialogUtil;

final class UpdateNotifyClickListener implements DialogInterface.OnClickListener
{
	final BookshelfView host;
	
	UpdateNotifyClickListener(BookshelfView host) {
		this.host = host;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		DialogUtil.dismissDialog(dialog);
		host.activity.progressDialog = ProgressDialog.show(host.activity, null, "正在设置更新提醒,请稍候...\n" + host.activity.getRandomMingju(), true, false);
        host.activity.progressDialog.show();
        host.workThread = new Thread(new UpdateNotifyTask(this, which));
        host.workThread.start();
	}
}
