package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.network.NetworkUtil;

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
		String result = NetworkUtil.request(activity, str
				+ this.activity.pageIndex);
		// A null response, unparsable JSON or a nonzero Result posts a null object, which the
		// handler reports as a failure. A missing Result reads as 0 through optInt.
		JSONObject page = null;
		if (result != null)
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.optInt("Result") == 0) {
					page = jsonObject;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		Message message = new Message();
		message.what = 0;
		message.obj = page;
		this.activity.handler.sendMessage(message);
	}
}
