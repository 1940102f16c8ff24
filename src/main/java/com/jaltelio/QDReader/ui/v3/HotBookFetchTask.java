package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.network.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page, built from activity.url with pageIndex appended. For example, page 2 requests
 * url + "2".
 */
final class HotBookFetchTask implements Runnable {
	final HotBookActivity activity;

	HotBookFetchTask(HotBookActivity hotBookActivity) {
		this.activity = hotBookActivity;
	}

	@Override
	public final void run() {
		String str = activity.url;
		String result = ServerRequest.request(activity, str
				+ this.activity.pageIndex);
		// A null response, unparsable JSON or a nonzero Result posts nothing. A missing Result
		// reads as 0 through optInt.
		if (result != null)
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.optInt("Result") == 0) {
					Message message = new Message();
					message.what = 0;
					message.obj = jsonObject;
					this.activity.handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
}
