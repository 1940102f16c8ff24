package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import com.jaltelio.QDReader.net.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs off the UI thread and passes the parsed JSON to the handler as message 1. A null response
 * sends nothing.
 */
final class TopBooksLoader implements Runnable {
	final FindView panel;
	TopBooksLoader(final FindView panel) {
		this.panel = panel;
	}
	
	@Override
	public final void run() {
		try {
			String response = HttpHelper.getString(panel.activity, "http://api.bookstore.example/BookStoreAPI/GetTopBooks.ashx?TopId=27");
			if (response != null) {
				panel.topBooksJson = new JSONObject(response);
				Message m = new Message();
				m.what = 1;
				m.obj = panel.topBooksJson;
				panel.handler.sendMessage(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
}
