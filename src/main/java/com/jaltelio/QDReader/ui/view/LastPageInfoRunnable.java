/*
 * Loads the last-page info JSON for the owner's book on whatever thread runs it and posts the
 * result to the owner's handler as message 1.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONObject;

final class LastPageInfoRunnable implements Runnable {
	final LastPageView owner;

	LastPageInfoRunnable(LastPageView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		JSONObject json = owner.dataLoader.load("http://api.reader.example/BookStoreAPI/GetLastPageInfo.ashx?bookid=" + owner.bookId, "UTF-8");
		Message msg = new Message();
		msg.what = 1;
		msg.obj = json;
		owner.handler.sendMessage(msg);
	}
}
