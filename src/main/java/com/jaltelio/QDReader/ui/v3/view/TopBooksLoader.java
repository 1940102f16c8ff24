/*
 * Fetches a JSON text with NetworkUtil.getString, stores the parsed object in the panel's data
 * field and sends it to the panel's handler as a message with what set to 1.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import com.jaltelio.QDReader.network.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class TopBooksLoader implements Runnable {
	final FindView panel;
	TopBooksLoader(final FindView panel) {
		this.panel = panel;
	}
	
	@Override
	public final void run() {
		try {
			String response = NetworkUtil.getString(panel.activity, "http://api.bookstore.example/BookStoreAPI/GetTopBooks.ashx?TopId=27");
			// A null response or a JSONException ends the run without sending any message.
			if (response != null) {
				panel.data = new JSONObject(response);
				Message m = new Message();
				m.what = 1;
				m.obj = panel.data;
				panel.handler.sendMessage(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
}
