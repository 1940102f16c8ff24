/*
 * Handles messages on the activity's handler. For what 1 it hides the loading view and reads the
 * JSON in obj. Result 0 stores the Data array and shows the list, Result -1 sets up a retry, and
 * null, another Result or a parse error shows a load-failure toast. For what 2 it toasts success
 * or failure by arg1, then calls finishAutoBuy in either case.
 */
package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

final class AutoBuyHandler extends Handler {

	// Gives nested helpers access to the owning activity.
	static AutoBuyActivity getActivity(AutoBuyHandler handler) {
		return handler.activity;
	}

	AutoBuyHandler(AutoBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.loadingView.setVisibility(View.GONE);
			JSONObject json = (JSONObject) msg.obj;
			try {
				if (json == null) {
					Toast.makeText(activity, "加载失败，请检查网络", Toast.LENGTH_LONG)
							.show();
				} else if (json.getInt("Result") == -1) {
					// The RetryListener gets this handler, not the activity; getActivity lets such
					// helpers reach the activity.
					activity.retryListener = new RetryListener(this);
					activity.retryLoad();
				} else if (json.getInt("Result") != 0) {
					Toast.makeText(activity, "加载失败，请检查网络", Toast.LENGTH_LONG)
							.show();
				} else {
					activity.data = json
							.getJSONArray("Data");
					AutoBuyActivity.showList(activity);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
			}
			break;
		case 2:
			if (msg.arg1 == 0) {
				activity.toastHelper.show(activity, "已成功取消", Toast.LENGTH_SHORT);
			} else {
				activity.toastHelper.show(activity, "取消失败", Toast.LENGTH_SHORT);
			}
			AutoBuyActivity.finishAutoBuy(activity);
			break;
		}
	}

	final AutoBuyActivity activity;
}
