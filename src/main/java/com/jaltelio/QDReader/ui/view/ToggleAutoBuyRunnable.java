/*
 * Requests the opposite of the current auto-buy setting for the owner's book, sending 1 when
 * autoBuyState is 0 and 0 otherwise, and posts the reply to the handler as message 3.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import com.jaltelio.QDReader.network.BookDownloader;

import org.json.JSONObject;

final class ToggleAutoBuyRunnable implements Runnable {
	final LastPageView owner;

	ToggleAutoBuyRunnable(LastPageView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		BookDownloader autobuyRequest = new BookDownloader(owner.activity.application, owner.bookId);
		JSONObject result = autobuyRequest.checkAutoBuy(owner.bookId, owner.autoBuyState == 0?1:0);  
		Message msg = new Message();
		msg.what = 3;
		msg.obj = result;
		owner.handler.sendMessage(msg);
	}
}
