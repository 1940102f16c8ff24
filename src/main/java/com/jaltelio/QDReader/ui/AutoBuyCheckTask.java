/*
 * Walks the activity's selected rows, asks BookDownloader.checkAutoBuy about each row's BookId,
 * and reports to the activity's handler with one message whose what is 2: arg1 is 0 when every
 * check passes and -1 at the first failure.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.network.BookDownloader;

final class AutoBuyCheckTask implements Runnable {

	AutoBuyCheckTask(AutoBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {

		BookDownloader downloader = new BookDownloader(activity.application, 0);
		Message message = new Message();
		message.what = 2;
		for (int i = 0; i < activity.selectedPositions.size(); i++) {
			int index = activity.selectedPositions.get(i);
			int bookId;
			try {
				bookId = activity.data.getJSONObject(index).getInt("BookId");
				int result = downloader.checkAutoBuy(bookId, 0).getInt("Result");
				// A negative Result or any exception stops the loop at once, so later books are
				// not checked.
				if (result < 0) {
					message.arg1 = -1;
					activity.handler.sendMessage(message);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.arg1 = -1;
				activity.handler.sendMessage(message);
				return;
			}
		}
		// 成功关闭
		message.arg1 = 0;
		activity.handler.sendMessage(message);
	}

	final AutoBuyActivity activity;
}
