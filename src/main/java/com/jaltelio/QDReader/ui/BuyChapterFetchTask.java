/*
 * Requests chapter data for the activity's book, sending loadCount, chapterId and bookId with the
 * request. The JSON result is posted to the activity's handler as message 4, and the result may be
 * whatever request() returned.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import org.json.JSONObject;

import com.jaltelio.QDReader.network.JsonRequest;

final class BuyChapterFetchTask implements Runnable {

	BuyChapterFetchTask(BuyChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		JSONObject json = new JsonRequest(this.activity.url, this.activity.params).request(
				activity.loadCount, this.activity.chapterId, this.activity.bookId);
		Message msg = new Message();
		msg.what = 4;
		msg.obj = json;
		BuyChapterActivity.getHandler(this.activity).sendMessage(msg);
	}

	final BuyChapterActivity activity;
}
