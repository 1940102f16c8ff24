/*
 * Fetches JSON from the activity's url and passes the result to the activity's handler as a
 * message with what 1, leaving all UI work to that handler.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import org.json.JSONObject;

import com.jaltelio.QDReader.network.JsonRequest;

final class AutoBuyLoadTask implements Runnable {

	AutoBuyLoadTask(AutoBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		JSONObject json = (new JsonRequest(activity.url,
				0)).request();
		Message msg = new Message();
		msg.what = 1;
		msg.obj = json;
		activity.handler.sendMessage(msg);
	}

	final AutoBuyActivity activity;
}
