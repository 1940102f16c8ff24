/*
 * Fetches one page of the user's consume log as JSON, using the owner's current page index. It
 * posts the outcome to the owner's handler as a message with what set to 1. arg1 0 with the Data
 * array in obj means success, and arg1 -1 means failure.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;

final class UserConsumeLogTask implements Runnable {
	final ConsumeLogView owner;

	UserConsumeLogTask(ConsumeLogView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		String str = "http://api.example/BookStoreAPI/GetUserConsumeLog.ashx?PageIndex="
				+ this.owner.pageIndex;
		JSONObject json = this.owner.loader.fetchJson(str, "UTF-8");
		Message message = new Message();
		message.what = 1;
		try {
			// A null response, a Result other than 0, or a missing Result or Data key each end
			// with arg1 set to -1. Every path sends exactly one message per run.
			if (json != null && json.getInt("Result") == 0) {
				JSONArray array = json.getJSONArray("Data");
				message.arg1 = 0;
				message.obj = array;
				this.owner.handler.sendMessage(message);
				return;
			}
			message.arg1 = -1;
			this.owner.handler.sendMessage(message);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			message.arg1 = -1;
			this.owner.handler.sendMessage(message);
			return;
		}
	}
}
