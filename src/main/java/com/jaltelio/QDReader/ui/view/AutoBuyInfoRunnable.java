/*
 * Loads the auto-buy JSON for the owner's book and posts it to the owner's handler as message 2,
 * whose case applies it on that handler's thread.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONObject;

final class AutoBuyInfoRunnable implements Runnable {
	final LastPageView owner;

	AutoBuyInfoRunnable(LastPageView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		JSONObject json = owner.dataLoader.load("http://api.reader.example/api/GetAutoBuy.ashx?a=b&bookid=" + owner.bookId, "UTF-8");
		Message msg = new Message();
		msg.what = 2;
		msg.obj = json;
		owner.handler.sendMessage(msg);
	}
}
