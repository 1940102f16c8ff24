/*
 * Sends or stores a reader's praise for the open book and starts pending praise work on load.
 * praise saves a PraiseRecord locally when there is no network and otherwise submits an
 * OfflinePraiseTask. load queries the stored records for the book and current user and, if any
 * exist, posts refreshTask to handler. BatchPraiseClickListener later reads the same praiseRecords
 * list through that task.
 */
package com.jaltelio.QDReader.network;

import android.os.Handler;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.model.PraiseRecord;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ReadPraiseHelper {
	
	public boolean pending = false;
	TextReadActivity activity;
	Handler handler = new PraiseHandler(this);
	Runnable refreshTask = new PraiseRefreshTask(this);
	SettingsStore2 settingsStore;
	ArrayList praiseRecords;
	
	public ReadPraiseHelper(TextReadActivity activity) {
		this.activity = activity;
	}
	
	public final void praise(String praiseType) {
		
		Toast.makeText(activity, "正在赞...", Toast.LENGTH_SHORT).show();
		
		// Without network the praise is stored locally
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			
			PraiseRecord record = new PraiseRecord();
			// praiseType must be a decimal integer string, or Integer.valueOf throws
			// NumberFormatException.
			record.praiseType = Integer.valueOf(praiseType);
			record.timestamp = System.currentTimeMillis();
			record.bookId = activity.book.bookId;
			record.syncStatus = 0;
			record.userId = activity.application.getCurrentUserId();
			
			activity.getDataAccess().savePraiseRecord(record);
			
			Toast.makeText(activity, "离线赞成功", Toast.LENGTH_SHORT).show();
			activity.reader.scheduleRefresh();
		}
		else
			activity.submitTask(new OfflinePraiseTask(this, praiseType));
	}
	
	/**
	 * Returns null when offline, when the reply is null or empty, or when the request or parsing
	 * throws.
	 */
	public final JSONObject requestJson(String url) {
		
		JSONObject json = null;
		
		if (NetworkUtil.isNetworkAvailable(activity)) {
			
			try {
				
				String jsonInString = NetworkUtil.requestString(activity, url);
				
				if (jsonInString != null && jsonInString.length() != 0)
					json = new JSONObject(jsonInString);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return json;
	}
	
	public final void load() {
		
		settingsStore = activity.application.getDataAccess();
		praiseRecords = settingsStore.queryPraiseRecords(activity.book.bookId, activity.application.getCurrentUserId());
		
		
		// A null or empty list posts nothing, so refreshTask runs only when stored records exist.
		if (praiseRecords != null && praiseRecords.size() != 0 && praiseRecords != null && praiseRecords.size() > 0)
			handler.post(refreshTask);
	}
}
