/*
 * Receives the results posted by the background runnables and applies them on this handler's
 * thread. Message 1 stores last-page book info and message 2 stores auto-buy info, each followed
 * by a redraw through showBookInfo. Message 3 confirms an auto-buy toggle by flipping autoBuyState
 * between 0 and 1. A null result or any exception shows a failure toast, and for message 3 the
 * check box is reset to match autoBuyState.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

final class LastPageHandler extends Handler {
	final LastPageView owner;

	LastPageHandler(LastPageView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
			case 1:
				final JSONObject json = (JSONObject) msg.obj;
				Log.d("QDReader", "末页信息====" + json);
				try {
					if(json==null){
						Toast.makeText(owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
					}else{
						// A nonzero Result shows the server's Message, but the JSON is still
						// stored and drawn afterwards.
						if (json.getInt("Result") != 0) {
							Toast.makeText(owner.activity, json.getString("Message"), Toast.LENGTH_LONG).show();
						}
						owner.bookInfo = json;
						LastPageView.showBookInfo(owner);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				final JSONObject autoinfo = (JSONObject) msg.obj;
				try {
					if(autoinfo==null){
						Toast.makeText(owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
					}else{
						if (autoinfo.getInt("Result") != 0) {
							Toast.makeText(owner.activity, autoinfo.getString("Message"), Toast.LENGTH_LONG).show();
						}
						owner.autoBuyInfo = autoinfo;
						LastPageView.showBookInfo(owner);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
				}
				break;
			case 3:
				final JSONObject autoBuyInfo = (JSONObject) msg.obj;
				try {
					if(autoBuyInfo==null){
						Toast.makeText(owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
						// The listener is detached before setChecked so that restoring the box
						// does not fire checkedListener; it is reattached right after.
						owner.autoBuyCheckBox.setOnCheckedChangeListener(null);
						owner.autoBuyCheckBox.setChecked(owner.autoBuyState==1?true:false);
						owner.autoBuyCheckBox.setOnCheckedChangeListener(owner.checkedListener);
					}else{
						if (autoBuyInfo.getInt("Result") != 0) {
							Toast.makeText(owner.activity, autoBuyInfo.getString("Message"), Toast.LENGTH_LONG).show();
						}
						// The state flips only after a reply arrives: for example, autoBuyState 0
						// becomes 1 and the box is checked. A state other than 0 or 1 changes
						// nothing.
						if(owner.autoBuyState==0){
							owner.autoBuyState = 1;
							owner.autoBuyCheckBox.setOnCheckedChangeListener(null);
							owner.autoBuyCheckBox.setChecked(owner.autoBuyState==1?true:false);
							owner.autoBuyCheckBox.setOnCheckedChangeListener(owner.checkedListener);
							Toast.makeText(owner.activity, "设置自动订阅成功", Toast.LENGTH_LONG).show();
						}else if(owner.autoBuyState==1){
							owner.autoBuyState = 0;
							owner.autoBuyCheckBox.setOnCheckedChangeListener(null);
							owner.autoBuyCheckBox.setChecked(owner.autoBuyState==1?true:false);
							owner.autoBuyCheckBox.setOnCheckedChangeListener(owner.checkedListener);
							Toast.makeText(owner.activity, "取消自动订阅成功", Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(owner.activity, "设置自动订阅出错", Toast.LENGTH_LONG).show();
					owner.autoBuyCheckBox.setOnCheckedChangeListener(null);
					owner.autoBuyCheckBox.setChecked(owner.autoBuyState==1?true:false);
					owner.autoBuyCheckBox.setOnCheckedChangeListener(owner.checkedListener);
				}
				break;
		}
	}
}
