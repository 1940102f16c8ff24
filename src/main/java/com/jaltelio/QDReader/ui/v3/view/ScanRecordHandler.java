/*
 * Takes what 1 messages carrying a JSON reply for ScanRecordView and redraws its list; other
 * message codes are ignored.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

final class ScanRecordHandler extends Handler {
	final ScanRecordView owner;

	ScanRecordHandler(ScanRecordView view) {
		this.owner = view;
	}

	@Override
	public final void handleMessage(Message message) {
		switch(message.what) {
		case 1:
			JSONObject json = (JSONObject)message.obj;

			try {
				// A null reply shows a short toast and leaves the list untouched.
				if(json == null) {
					Toast.makeText(this.owner.activity, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}

				// jsonRecords is replaced only on Result 0 with Data present. Otherwise refreshList
				// redraws the previous data.
				if(json.getInt("Result") == 0 && json.has("Data")) {
					this.owner.jsonRecords = json.getJSONArray("Data");
				}

				this.owner.refreshList();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this.owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
			}
		default:
		}
	}
}
