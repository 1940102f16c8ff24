/*
 * Reports page views to a stats endpoint in four stages, tracked in static fields shared by every
 * instance: register a global user, report a daily user once a day, open a session, then log plain
 * page views. The constructor loads globalId and lastDailyTime from SettingsStore but does not
 * restore sessionId, so each process starts with no session. trackPage checks connectivity and
 * submits a PageStatTask to a lazily created single-thread executor. report picks one request per
 * call from the current state, sends it with sendRequest and updates the ids from the
 * pipe-separated reply. shutdown stops the executor, and a later trackPage builds a new one.
 */
package com.jaltelio.QDReader.network;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.ui.BaseActivity;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class EventTracker {
	
	/**
	 * Id assigned by AddGlobalUser and persisted as SettingUedasGlobalId; 0 means unregistered and
	 * selects the AddGlobalUser branch of report.
	 */
	static long globalId;
	/**
	 * Epoch millis of the last successful AddDailyUser reply, persisted as SettingUedasLastTime; 0
	 * makes the daily check pass on the first call after registration.
	 */
	static long lastDailyTime;
	/**
	 * Server session id, kept only in memory; 0 forces an AddSessionUser request once the global
	 * and daily stages are satisfied.
	 */
	static long sessionId;
	/**
	 * Created on the first trackPage and recreated after shutdown; being single-threaded, it runs
	 * submitted PageStatTasks one at a time in submission order.
	 */
	ExecutorService executor;
	BaseActivity activity;
	
	/**
	 * Sends its request synchronously through sendRequest and returns only after the reply has
	 * been parsed and the static ids updated.
	 */
	static void report(EventTracker eventTracker, String referrer, String title, String pagePathName, String pageQueryString, String pageUrl, String topPageUrl) {
		
		Date lastDate = new Date(EventTracker.lastDailyTime);
		Date currentDate = new Date(System.currentTimeMillis());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		// The calendar now holds this moment minus one day, and the daily branch runs when that is
		// after lastDate, i.e. more than 24 hours since the last daily report. Example: now
		// Tuesday 10:00 gives Monday 10:00, so a lastDailyTime of Monday 09:00 triggers
		// AddDailyUser and Monday 11:00 does not. The calendar is lenient, so on the 1st, day 0
		// rolls back to the last day of the previous month.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
		
		// Null inputs become empty strings because URLEncoder.encode throws on null.
		if (referrer == null)
			referrer = "";
		
		if (title == null)
			title = "";
		
		if (pagePathName == null)
			pagePathName = "";
		
		if (pageQueryString == null)
			pageQueryString = "";
		
		if (pageUrl == null)
			pageUrl = "";
		
		if (topPageUrl == null)
			topPageUrl = "";
		
		// No global id yet: register this install as a new global user
		if (EventTracker.globalId == 0) {
			
			// Each value is form-encoded so spaces, & and = cannot break the query; the
			// one-argument encode uses the platform default charset.
			String referrerEncoded = URLEncoder.encode(referrer);
			String titleEncoded = URLEncoder.encode(title);
			String pagePathNameEncoded = URLEncoder.encode(pagePathName);
			String pageQueryStringEncoded = URLEncoder.encode(pageQueryString);
			String pageUrlEncoded = URLEncoder.encode(pageUrl);
			String topPageUrlEncoded = URLEncoder.encode(topPageUrl);
			
			String cffuToken = "";
			
			try {
				// Any failure reading the token leaves it empty and the request is still sent.
				cffuToken = SettingsStore.getString(eventTracker.activity.getDataAccess(), "SettingCmfuToken", "");
			}
			catch (Exception e) {
				
			}
			
			StringBuffer parametersBuilder = new StringBuffer();
			
			parametersBuilder.append("opName=AddGlobalUser&clientColorDepth=32");
			parametersBuilder.append("&");
			parametersBuilder.append("clientScreenWidth=" + eventTracker.activity.application.screenWidth);
			parametersBuilder.append("&");
			parametersBuilder.append("clientScreenHeight=" + eventTracker.activity.application.screenHeight);
			parametersBuilder.append("&");
			parametersBuilder.append("flashVersion=" + eventTracker.activity.application.flashVersion);
			parametersBuilder.append("&");
			parametersBuilder.append("referrer=" + referrerEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("pageTitle=" + titleEncoded);
			parametersBuilder.append("&");
			
			// host takes one of two values depending on isFullSingle(), and the same choice is
			// repeated in every branch.
			if (eventTracker.activity.application.isFullSingle())
				parametersBuilder.append("host=ReaderAndroidFullSingle.reader.example");
			else
				parametersBuilder.append("host=ReaderAndroid.reader.example");
			
			parametersBuilder.append("&");
			parametersBuilder.append("pagePathName=" + pagePathNameEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("pageQueryString=" + pageQueryStringEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("pageUrl=" + pageUrlEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("topPageUrl=" + topPageUrlEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("isErrorPage=0");
			parametersBuilder.append("&");
			parametersBuilder.append("curToken=" + cffuToken);
			
			// A null result leaves every static id unchanged, so the next report call tries
			// registration again.
			String result = eventTracker.sendRequest(parametersBuilder.toString());
			
			if (result != null) {
				
				try {
					JSONObject json = new JSONObject(result);
					String response = json.getString("value");
					// The reply's value is a pipe-separated string whose first token 0 means
					// success; split takes a regex, hence the escaped pipe. Example: "0|123|456"
					// gives globalId 123 and sessionId 456.
					String[] tokens = response.split("\\|");
					
					// At least three tokens are needed because both ids are read below.
					if (tokens.length > 2) {
						
						if (tokens[0].equalsIgnoreCase("0")) {
							
							// Long.valueOf throws on a non-numeric token and the catch skips the
							// rest, so if only tokens[2] is bad, globalId is set in memory but not
							// persisted.
							EventTracker.globalId = Long.valueOf(tokens[1]);
							EventTracker.sessionId = Long.valueOf(tokens[2]);
							// Only globalId is saved here; if lastDailyTime is still 0, the next
							// call takes the daily branch.
							SettingsStore.putString(eventTracker.activity.getDataAccess(), "SettingUedasGlobalId", String.valueOf(EventTracker.globalId));
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// Last daily report is more than a day old: report a daily user
		else if (calendar.getTime().compareTo(lastDate) > 0) {
			
			String referrerEncoded = URLEncoder.encode(referrer);
			String titleEncoded = URLEncoder.encode(title);
			String pagePathNameEncoded = URLEncoder.encode(pagePathName);
			String pageQueryStringEncoded = URLEncoder.encode(pageQueryString);
			String pageUrlEncoded = URLEncoder.encode(pageUrl);
			String topPageUrlEncoded = URLEncoder.encode(topPageUrl);
			
			String cffuToken = "";
			
			try {
				cffuToken = SettingsStore.getString(eventTracker.activity.getDataAccess(), "SettingCmfuToken", "");
			}
			catch (Exception e) {
				
			}
			
			StringBuffer parametersBuilder = new StringBuffer();
			
			parametersBuilder.append("opName=AddDailyUser&clientColorDepth=32");
			parametersBuilder.append("&");
			// Unlike AddGlobalUser, this request and the later stages carry the stored globalId.
			parametersBuilder.append("globalId=" + EventTracker.globalId);
			parametersBuilder.append("&");
			parametersBuilder.append("clientScreenWidth=" + eventTracker.activity.application.screenWidth);
			parametersBuilder.append("&");
			parametersBuilder.append("clientScreenHeight=" + eventTracker.activity.application.screenHeight);
			parametersBuilder.append("&");
			parametersBuilder.append("flashVersion=" + eventTracker.activity.application.flashVersion);
			parametersBuilder.append("&");
			parametersBuilder.append("referrer=" + referrerEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("pageTitle=" + titleEncoded);
			parametersBuilder.append("&");
			
			if (eventTracker.activity.application.isFullSingle())
				parametersBuilder.append("host=ReaderAndroidFullSingle.reader.example");
			else
				parametersBuilder.append("host=ReaderAndroid.reader.example");
			
			parametersBuilder.append("&");
			parametersBuilder.append("pagePathName=" + pagePathNameEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("pageQueryString=" + pageQueryStringEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("pageUrl=" + pageUrlEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("topPageUrl=" + topPageUrlEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("isErrorPage=0");
			parametersBuilder.append("&");
			parametersBuilder.append("curToken=" + cffuToken);
			
			String result = eventTracker.sendRequest(parametersBuilder.toString());
			
			if (result != null) {
				
				try {
					JSONObject json = new JSONObject(result);
					String response = json.getString("value");
					String[] tokens = response.split("\\|");
					
					// Two tokens suffice here because only a new session id comes back.
					if (tokens.length > 1) {
						
						if (tokens[0].equalsIgnoreCase("0")) {
							
							EventTracker.sessionId = Long.valueOf(tokens[1]);
							// The local clock at reply time is stored, and only on success, so a
							// failed daily request is repeated on the next call.
							EventTracker.lastDailyTime = System.currentTimeMillis();
							SettingsStore.putString(eventTracker.activity.getDataAccess(), "SettingUedasLastTime", String.valueOf(EventTracker.lastDailyTime));
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// No session yet: open a new session
		else if (EventTracker.sessionId == 0) {
			
			String referrerEncoded = URLEncoder.encode(referrer);
			String titleEncoded = URLEncoder.encode(title);
			String pagePathNameEncoded = URLEncoder.encode(pagePathName);
			String pageQueryStringEncoded = URLEncoder.encode(pageQueryString);
			String pageUrlEncoded = URLEncoder.encode(pageUrl);
			String topPageUrlEncoded = URLEncoder.encode(topPageUrl);
			
			String cffuToken = "";
			
			try {
				cffuToken = SettingsStore.getString(eventTracker.activity.getDataAccess(), "SettingCmfuToken", "");
			}
			catch (Exception e) {
				
			}
			
			StringBuffer parametersBuilder = new StringBuffer();
			
			// Session requests omit the color depth, screen and flash fields sent by the global
			// and daily requests.
			parametersBuilder.append("opName=AddSessionUser");
			parametersBuilder.append("&");
			parametersBuilder.append("globalId=" + EventTracker.globalId);
			parametersBuilder.append("&");
			parametersBuilder.append("referrer=" + referrerEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("pageTitle=" + titleEncoded);
			parametersBuilder.append("&");
			
			if (eventTracker.activity.application.isFullSingle())
				parametersBuilder.append("host=ReaderAndroidFullSingle.reader.example");
			else
				parametersBuilder.append("host=ReaderAndroid.reader.example");
			
			parametersBuilder.append("&");
			parametersBuilder.append("pagePathName=" + pagePathNameEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("pageQueryString=" + pageQueryStringEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("pageUrl=" + pageUrlEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("topPageUrl=" + topPageUrlEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("isErrorPage=0");
			parametersBuilder.append("&");
			parametersBuilder.append("curToken=" + cffuToken);
			
			String result = eventTracker.sendRequest(parametersBuilder.toString());
			
			if (result != null) {
				
				try {
					JSONObject json = new JSONObject(result);
					String response = json.getString("value");
					String[] tokens = response.split("\\|");
					
					if (tokens.length > 1) {
						
						// The new session id is not persisted, so a new process opens another
						// session.
						if (tokens[0].equalsIgnoreCase("0"))
							EventTracker.sessionId = Long.valueOf(tokens[1]);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// Known user and session: log a page view
		else {
			
			String referrerEncoded = URLEncoder.encode(referrer);
			String titleEncoded = URLEncoder.encode(title);
			String pagePathNameEncoded = URLEncoder.encode(pagePathName);
			String pageQueryStringEncoded = URLEncoder.encode(pageQueryString);
			String pageUrlEncoded = URLEncoder.encode(pageUrl);
			String topPageUrlEncoded = URLEncoder.encode(topPageUrl);
			
			String cffuToken = "";
			
			try {
				cffuToken = SettingsStore.getString(eventTracker.activity.getDataAccess(), "SettingCmfuToken", "");
			}
			catch (Exception e) {
				
			}
			
			StringBuffer parametersBuilder = new StringBuffer();
			
			parametersBuilder.append("opName=LogCmfuPV");
			parametersBuilder.append("&");
			parametersBuilder.append("globalId=" + EventTracker.globalId);
			parametersBuilder.append("&");
			// Page views are the only request that carries sessionId.
			parametersBuilder.append("sessionId=" + EventTracker.sessionId);
			parametersBuilder.append("&");
			parametersBuilder.append("referrer=" + referrerEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("pageTitle=" + titleEncoded);
			parametersBuilder.append("&");
			
			if (eventTracker.activity.application.isFullSingle())
				parametersBuilder.append("host=ReaderAndroidFullSingle.reader.example");
			else
				parametersBuilder.append("host=ReaderAndroid.reader.example");
			
			parametersBuilder.append("&");
			parametersBuilder.append("pagePathName=" + pagePathNameEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("pageQueryString=" + pageQueryStringEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("pageUrl=" + pageUrlEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("topPageUrl=" + topPageUrlEncoded);
			parametersBuilder.append("&");
			parametersBuilder.append("isErrorPage=0");
			parametersBuilder.append("&");
			parametersBuilder.append("curToken=" + cffuToken);
			
			// The reply is ignored, so a failed page view changes no state and is not repeated.
			eventTracker.sendRequest(parametersBuilder.toString());
		}
	}
	
	/**
	 * Loads the persisted ids into the static fields, overwriting values set by any earlier
	 * instance. A non-numeric stored value throws NumberFormatException, which is caught; if the
	 * global id parses but the time does not, only globalId is updated.
	 */
	public EventTracker(BaseActivity activity) {
		
		this.activity = activity;
		
		try {
			EventTracker.globalId = Long.valueOf(SettingsStore.getString(this.activity.getDataAccess(), "SettingUedasGlobalId", "0"));
			EventTracker.lastDailyTime = Long.valueOf(SettingsStore.getString(this.activity.getDataAccess(), "SettingUedasLastTime", "0"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends the parameters to the fixed stats URL and returns the raw reply, or null when
	 * NetworkUtil.requestString returns null or anything throws; callers treat null as no reply.
	 */
	private String sendRequest(String parameters) {
		
		String response = null;
		String url = "http://stats.reader.example/statajax.aspx?" + parameters;
		
		try {
			
			String json = NetworkUtil.requestString(activity, url);
			
			if (json != null)
				response = json;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Queued tasks still finish but no new ones are accepted; trackPage recreates the executor if
	 * called afterward.
	 */
	public final void shutdown() {
		
		if (executor != null)
			executor.shutdown();
	}
	
	/**
	 * Does nothing without a network connection, so page views made offline are dropped rather
	 * than queued.
	 */
	public final void trackPage(String referrer, String title, String pagePathName, String pageQueryString, String pageUrl, String topPageUrl) {
		
		if (NetworkUtil.isNetworkAvailable(activity)) {
			
			// A shut-down executor rejects new tasks, so it is replaced instead of reused.
			if (executor == null || executor.isShutdown())
				executor = Executors.newSingleThreadExecutor();
			
			executor.submit(new PageStatTask(this, referrer, title, pagePathName, pageQueryString, pageUrl, topPageUrl));
		}
	}
}
