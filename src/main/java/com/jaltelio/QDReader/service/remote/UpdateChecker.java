/*
 * Runs a periodic background check that records network traffic, asks an update server for notices
 * and chapter updates, and acts on the reply. The constructor loads the poll interval in seconds
 * (default 300) and the highest notice id seen from the settings store. start schedules a
 * CheckTask on a Timer and stop cancels it; checkForUpdates performs one pass and calls stop when
 * the network is down or the request fails, so polling stays off until start is called again.
 * Notices become notifications, setting changes or queued downloads, and a newer chapter for a
 * local book gives a per-book notification.
 */
package com.jaltelio.QDReader.service.remote;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.network.NetworkUtil;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.MessageItem;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.ui.BrowserActivity;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.MessageActivity;
import com.jaltelio.QDReader.util.NotificationHelper;
import com.jaltelio.QDReader_C2162767.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateChecker {
	
    /**
     * Seconds between checks; read only by start, so a new value affects an already running timer
     * only after stop and start.
     */
    int notifyDelay = 300;
    /**
     * Highest notice id handled so far; sent as the id parameter and saved after a pass that
     * received notices.
     */
    int lastNotifyId = 0;
    Timer timer;
    RemoteService service;
    SettingsStore2 settings;
    private NotificationManager nm;
    
    public UpdateChecker(RemoteService remoteservice){
    	service = remoteservice;
    	
    	settings = remoteservice.getDataAccess();
    	SettingItem item = settings.getItem("SettingNotifyDelay");
    	if(item!=null)
    		notifyDelay = Integer.valueOf(item.value);
    	item = settings.getItem("SettingLastNotifyId");
    	if(item!=null)
    		lastNotifyId = Integer.valueOf(item.value);
    	
        nm = (NotificationManager) service.getSystemService(Service.NOTIFICATION_SERVICE);
    }
    
    public final void stop(){
    	if(timer!=null){
    		timer.cancel();
    		timer=null;
    	}
    }

    public final void start(){
    	// The null check keeps repeated start calls from creating a second timer.
    	if(timer==null){
	    	this.timer = new Timer();
	    	// With notifyDelay 300 the first run comes after 1 second and then every 300000 ms.
	    	timer.schedule(new CheckTask(this), 1000, notifyDelay*1000);
    	}
    }
    
    /**
     * Builds an explicit Intent from JSON with optional ClassName and Extra keys; Integer, Long
     * and Double extras keep their type and anything else, such as a boolean, is stored as its
     * string. On any parse error the trace is printed and the intent built so far is returned,
     * empty if the text was not valid JSON.
     */
    private Intent buildIntentFromJson(String cmd){
		Intent it = new Intent();
		try {
			JSONObject json = new JSONObject(cmd);
			if(json.has("ClassName")){
				// setClassName(Context, String) takes the package from this service's context, so
				// only classes inside this app can be targeted.
				it.setClassName(service, json.optString("ClassName"));
			}
			if(json.has("Extra")){
				JSONObject sub = json.optJSONObject("Extra");
				Iterator<String> keys = sub.keys();
				while(keys.hasNext()){
					String key = keys.next();
					Object obj = sub.get(key);
					if(obj instanceof Integer)
						it.putExtra(key, (Integer)obj);
					else if(obj instanceof Long)
						it.putExtra(key, (Long)obj);
					else if(obj instanceof Double)
						it.putExtra(key, (Double)obj);
					else
						it.putExtra(key, obj.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return it;
    }

    static void checkForUpdates(UpdateChecker uc){
    	//检查网络状态
		if(NetworkUtil.isNetworkAvailable(uc.service) == false){
			uc.stop();
			return;
		}
		
		//记录流量
		try {
			// The stored values are the device totals from the previous pass, used as the baseline
			// for this pass's deltas.
			String recvString = SettingsStore.getSetting(uc.settings, "SettingTrafficRecv", "0");
			String sendString = SettingsStore.getSetting(uc.settings, "SettingTrafficSend", "0");
			long oldRecv = Long.valueOf(recvString);
			long oldSend = Long.valueOf(sendString);
			
			long totalRecv = NetworkUtil.getTotalRxBytes();
			long totalSend = NetworkUtil.getTotalTxBytes();
			
			long delta_recv = 0;
			long delta_send = 0;
			// Example: stored 5000 and now 8000 counts 3000; now 1200, below the stored value, is
			// taken as a counter reset and counted whole; equal totals count 0.
			if(totalRecv>oldRecv)
				delta_recv = totalRecv - oldRecv;
			else if(totalRecv<oldRecv)
				/*计数器已重置*/
				delta_recv = totalRecv;
			
			if(totalSend>oldSend)
				delta_send = totalSend - oldSend;
			else if(totalSend<oldSend)
				delta_send = totalSend;
			
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String datestr = simpleDateFormat.format(date);
			// Traffic is recorded under the local date and the current network type.
			uc.settings.recordTraffic(datestr, delta_send, delta_recv, NetworkUtil.getNetworkType(uc.service));
			
			// The current totals become the baseline for the next pass.
			SettingsStore.putSetting(uc.settings, "SettingTrafficRecv", String.valueOf(totalRecv));
			SettingsStore.putSetting(uc.settings, "SettingTrafficSend", String.valueOf(totalSend));
		} catch (Exception e) {
			// A traffic failure is only printed, so the update check still runs.
			e.printStackTrace();
		}
		
    	//获取最近书籍更新的时间
    	ArrayList<BookItem> books = uc.settings.getBooks(uc.service.app.getCurrentUserId());
    	// Book ids are joined with commas, e.g. books 12 and 34 give "12,34"; with no books the
    	// parameter is an empty string.
    	StringBuffer ids = new StringBuffer();
    	for(BookItem book: books){
    		ids.append(book.bookId + ",");
    	}
    	String bookIds = ids.toString();
    	if(bookIds.endsWith(","))
    		bookIds = bookIds.substring(0, bookIds.length()-1);
    	// Without a saved timestamp, the first request sends the current time.
    	long lastDate = System.currentTimeMillis();
		SettingItem item = uc.settings.getItem("SettingUpdateBookTimeStamp");
		if(item!=null)
			lastDate = Long.valueOf(item.value);
		
		//发起HTTP请求检查更新
    	try {
        	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        	params.add(new BasicNameValuePair("id", String.valueOf(uc.lastNotifyId)));
        	params.add(new BasicNameValuePair("b", bookIds));
        	params.add(new BasicNameValuePair("t", String.valueOf(lastDate)));
        	params.add(new BasicNameValuePair("v", String.valueOf(uc.service.app.versionCode)));
        	// Any failure here or in parsing the reply, such as a body without Result, goes to the
        	// outer catch, which stops the timer.
        	String content = NetworkUtil.httpPost(uc.service, "http://update.example/api/GetBookUpdate.ashx", params);
    		
    		JSONObject json = new JSONObject(content);
    		String result = json.get("Result").toString();
    		// Only a Result of "0" is acted on; otherwise the timestamp below is still updated.
    		if(result.equalsIgnoreCase("0")){
    			//获取成功
     			JSONArray notifyList = json.getJSONArray("NotifyList");
     			for(int i=0;i<notifyList.length();i++){
        			JSONObject nobj = notifyList.getJSONObject(i);
        			// A JSONException in one notice skips only that notice; other exceptions leave
        			// the loop and go to the outer catch.
        			try {
	        			MessageItem notify = new MessageItem();
	        			notify.id = nobj.getInt("NotifyId");
	        			notify.message = nobj.getString("Message");
	        			notify.key = nobj.getString("Key");
	        			notify.value = nobj.getString("Value");
	        			notify.type = nobj.getInt("Type");
	        			notify.time = System.currentTimeMillis();
	        			
	        			//去除BETA版本的更新
	        			if(notify.message.indexOf("起点读书2.2.0 beta版本更新")>=0){
	        				// A notice skipped here is neither saved nor counted toward
	        				// lastNotifyId.
	        				if(uc.service.app.versionCode==74)
	        					continue;
	        			}
	        			
	        			//存到数据库
	        			try {
	        				// A save failure is printed and the notice is still handled.
	        				uc.settings.saveMessage(notify);
						} catch (Exception e) {
							e.printStackTrace();
						}
	
	        			//处理具体指令
	        			switch(notify.type){
	        			// Type 1 shows a notification, 2 stores a setting, 3 queues a download;
	        			// any other type is only saved.
	        			case 1:
	        	        	Notification notification = new Notification(android.R.drawable.stat_sys_warning, notify.message, System.currentTimeMillis());
	        	        	notification.icon = R.drawable.icon;
	        	        	notification.flags = Notification.FLAG_AUTO_CANCEL;
	        	        	
		        			//默认点击通知进入消息列表
		        			Intent it = new Intent(uc.service, MessageActivity.class);
	        				//定义消息URL
	        				if(notify.key.equalsIgnoreCase("url")){
	        					//进入内置浏览器
	        					it = new Intent();
	        					// Keys are compared case-insensitively; url opens the in-app
	        					// browser, urlsystem a view intent, goto a JSON-described intent,
	        					// and anything else keeps MessageActivity.
	        					it.setClass(uc.service, BrowserActivity.class);
	        					it.putExtra("Url", notify.value);
	        				}
	        				else if(notify.key.equalsIgnoreCase("urlsystem")){
	        					//系统浏览器
	        					it = new Intent(Intent.ACTION_VIEW);
	        					it.setData(Uri.parse(notify.value));
	        				}
	        				//定义消息GOTO
	        				else if(notify.key.equalsIgnoreCase("goto")){
		    					it = uc.buildIntentFromJson(notify.value);
	        				}
	        				
	        				// With request code 0 and FLAG_UPDATE_CURRENT, a notice whose intent
	        				// matches an earlier one in action, data and component reuses that
	        				// PendingIntent and replaces its extras.
	        				PendingIntent pendingIntent = PendingIntent.getActivity(uc.service, 0, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	        	        	notification = NotificationHelper.build(uc.service, notification, notify.message, notify.message, pendingIntent);
	        	        	// The notice id serves as the notification id, so a repeated id
	        	        	// replaces the shown notification.
	        	        	uc.nm.notify(notify.id, notification);
	        				break;
	        			case 2:
	        				//更新设置项
	        				uc.settings.putValue(notify.key, notify.value);
	        				if(notify.key.equalsIgnoreCase("SettingNotifyDelay")){
	        					// Updates the field only; the running timer keeps its old period
	        					// until restarted.
	        					uc.notifyDelay = Integer.valueOf(notify.value);
	        				}
	        				break;
	        			case 3:
	        				//下载整本书
	        				try {
								int bookId = Integer.valueOf(notify.value);
	        					// The value must parse as an int; addTask itself ignores ids of 0
	        					// or less and does nothing offline.
	        					uc.service.binder.addTask(bookId, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
	        				break;
	        			}
	        			
	        			//更新
	        			if(notify.id > uc.lastNotifyId)
	        				uc.lastNotifyId = notify.id;
        			} catch (JSONException e) {
						e.printStackTrace();
					}
    			}
     			
     			// Saved only when notices arrived, avoiding a write on empty replies.
     			if(notifyList.length()>0)
     				uc.settings.putValue("SettingLastNotifyId", String.valueOf(uc.lastNotifyId));
     			
     			//检查书籍更新
     			if(json.has("BookList")){
     				JSONArray bookList = json.getJSONArray("BookList");
     				for(int i=0;i<bookList.length();i++){
     					JSONObject bookJson = bookList.getJSONObject(i);
     					for(BookItem book: books){
     						if(book.bookId==bookJson.getInt("BookId")){
     							// Notifies only when the server's chapter id is greater than the
     							// latest one stored locally for that book.
     							if(book.latestChapterId<bookJson.getInt("ChapterId")){
     								//提示最新章节
     								final int bookId = book.bookId;
     								final String bookName = book.bookName;
     								final String newestMsg = bookJson.getString("ChapterName");
     								final String update_msg = "《" + bookName + "》" + "有新章节更新";
     	     			        	Notification notification = new Notification(android.R.drawable.stat_sys_warning, update_msg, System.currentTimeMillis());
     	     			        	notification.icon = R.drawable.icon;
     	     			        	notification.flags = Notification.FLAG_AUTO_CANCEL;
     	     			        	Intent it = new Intent(uc.service, MainActivity.class);
     	     			        	it.putExtra("OpenQDBookId", bookId);
     	     			        	// The book id is both request code and notification id, so
     	     			        	// each book gets its own PendingIntent and notification, and a
     	     			        	// later update for the same book replaces it.
     	     			        	PendingIntent pendingIntent = PendingIntent.getActivity(uc.service, bookId, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
     	     			        	notification = NotificationHelper.build(uc.service, notification, update_msg, newestMsg, pendingIntent);
     	     			        	uc.nm.notify(bookId, notification);
     							}
     						}
     					}
     				}
     			}
    		}
    		
    		// Reached after any reply that parsed, so the next request's t is this moment even
    		// when Result was not "0".
    		uc.settings.putValue("SettingUpdateBookTimeStamp", String.valueOf(System.currentTimeMillis()));
    	}
    	catch(Exception e) {
			e.printStackTrace();
			// Any failure stops polling until start is called again.
			uc.stop();
		}
    }
}
