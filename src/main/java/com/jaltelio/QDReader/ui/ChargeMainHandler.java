/*
 * Handles the charge-data result (what 1). On Result 0 it saves the JSON text to a per-user file
 * in the app's files directory and then calls reloadCharge. A null object, another Result or a
 * JSON error shows a load-failure toast.
 */
package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaltelio.QDReader.util.FileHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

final class ChargeMainHandler extends Handler {
	ChargeMainHandler(ChargeMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			JSONObject json=(JSONObject)msg.obj;
			try {
				if(json!=null&&json.getInt("Result")==0){
					// The name is the user id plus a suffix, so user 123 gives 123Charge.json.
					String filename=activity.application.getCurrentUserId()+"Charge.json";
			    	File file = new File(activity.getFilesDir(), filename);
			    	FileHelper.writeFile(file, json.toString());
			    	ChargeMainActivity.reloadCharge(activity);
				}else{
					Toast.makeText(activity,"加载失败，请检查网络",Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity,"加载失败，请检查网络",Toast.LENGTH_LONG).show();
			}
			
			break;
		}
	}

	final ChargeMainActivity activity;
}
