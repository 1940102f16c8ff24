/*
 * Application-wide state built once in onCreate: device id, channel and source, OS and version
 * data, the ad flag, stored user info, bundled books and a user agent string. onCreate first runs
 * the bootstrapper, then fills fields in order: deviceId falls back to a random id that is
 * persisted, channel is the first '|' field of config.txt, and source is stored on the first start
 * and reused afterwards. userAgent is built last because it appends versionName, versionCode and
 * source. The other methods hand out lazily created shared objects (SettingsStore2, AppHelper),
 * cached checks on asset files and settings, and a case-insensitive list of strings.
 */
package com.jaltelio.QDReader.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.util.AppBootstrap;
import com.jaltelio.QDReader.util.AppHelper;
import com.jaltelio.QDReader.util.AssetFileCopier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class BaseApplication extends Application {
    private String authority;	
	private SettingsStore2 dataStore;
	private AppHelper appHelper;
	/**
	 * A case-insensitive list of strings kept by addUniqueString and read by isUniqueString;
	 * clearStringList drops it, and the next call starts a new one.
	 */
	private ArrayList stringList;
	/**
	 * Cache for hasBooks with three states: -1 not checked yet, 1 when assets/books has entries, 0
	 * when it is empty or unreadable.
	 */
	private int hasBooks = -1;
	public String deviceId;
	public String channel;
	public String source;	
	public String osVersion;
	public String deviceModel;
	public int versionCode = 0;
	public String versionName = "";
	public boolean adEnabled = true;
	public boolean featureEnabled = false;
	public int cachedState = -1;
	public String userAgent;
	public boolean flagEnabled = false;
	public UserInfo userInfo;
	public int dataVersion;
	/**
	 * -1 means not read yet; isGzipEnabled loads "SettingGZip" once and keeps the parsed number
	 * here.
	 */
	public int gzipSetting = -1;
	AppBootstrap bootstrapper;
	public static Object lock = new Object();
	public int displayMode;
	public int screenWidth;
	public int screenHeight;
	/** Reported with usage statistics; the client has no Flash player. */
	public String flashVersion = "0";
	/** Key handed to the VIP chapter decoder (codec.ChapterDecoder); the stand-in needs none. */
	public String appKey;

	public final void clearStringList(){
		stringList = null;
	}
	
	public final SettingsStore2 getDataAccess(){
		
		if(dataStore == null){
			dataStore = new SettingsStore2(getApplicationContext());
		}
		
		return dataStore;
	}
	
	public final AppHelper getAppHelper(){
		if(appHelper == null){
			appHelper = new AppHelper(this);
		}
		
		return appHelper;
	}
	
	public final void openUrl(String url){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	public final long getCurrentUserId(){
		// Returns 0 when no user info has been loaded.
		return userInfo == null ? 0 : userInfo.userId;
	}
	
	public final boolean isRecommendEnabled(){
		boolean enabled = true;		
		// The asset is read again on each call; only the text "0", ignoring case, disables, and
		// empty or any other text such as "0\n" leaves it enabled.
		byte[] bytes = AssetFileCopier.readAsset(getApplicationContext(), "recommend.txt");
		String recommend = new String(bytes);
		
		if(recommend.length() == 0){
			enabled = true;
		}else if(recommend.equalsIgnoreCase("0")){			
			enabled = false;
		}
		
		return enabled;
	}
	
	public final boolean isGzipEnabled(){
		boolean enabled = true;
		
		// The setting is parsed once; a non-numeric value becomes 0, and only exactly 1 enables,
		// so the default "0" keeps it off.
		if(gzipSetting == -1){
			String gzipValue = SettingsStore.getSetting(getDataAccess(), "SettingGZip", "0");
			try {
				gzipSetting = Integer.valueOf(gzipValue);
			} catch (Exception e) {
				e.printStackTrace();
				gzipSetting = 0;
			}
		}
		
		enabled = gzipSetting == 1;
	
		return enabled;
	}
	
	public final void loadUserInfo(){
		try {
			String json = SettingsStore.getSetting(getDataAccess(), "SettingUserToken", "");
			
			// userInfo changes only when a non-empty stored string parses; an empty value or a
			// parse exception leaves the earlier value.
			if(json != null && json.length() > 0){
				userInfo = UserInfo.parse(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final boolean isMarketChannel(){
		// An exact, case-sensitive match on the channel set by onCreate.
		boolean marketChannel = this.channel.equals("mmmarket");		
		return marketChannel;
	}
	
	public final boolean hasBooks(){
		boolean exist = true;
		
		if(hasBooks == -1){
			try {
				 // list returns the entry names under assets/books; an IOException is cached as 0,
				 // like an empty folder.
				 String[] fileNames = getResources().getAssets().list("books");
				 if(fileNames != null && fileNames.length > 0){
					 hasBooks = 1;
				 }else{
					 hasBooks = 0;
				 }
			} catch (IOException e) {
				e.printStackTrace();
				hasBooks = 0;
			}			
		}
		
		exist = hasBooks == 1;
	
		return exist;
	}
	
	public final boolean isUniqueString(String str){
		boolean unique = true;
		
		if(stringList == null){
			stringList = new ArrayList();
		}
		
		// A linear scan ignoring case: with "abc" stored, "ABC" is not unique; nothing is added
		// here.
		for(int i = 0; i < stringList.size();i++){
			String value = (String)stringList.get(i);
			
			if(value.equalsIgnoreCase(str)){
				unique = false;
				break;
			}
		}
		
		return unique;
	}
	
	public final String getContentUriBase(){
		if(authority == null || authority.length() == 0){
			authority = getPackageName();
		}
		
		return new StringBuilder("content://").append(authority).append("/").toString();
	}
	
	public final void addUniqueString(String str){
		if(stringList == null){
			stringList = new ArrayList();
		}
		
		// Adds only when no entry equals str ignoring case, so the first spelling seen is the one
		// kept.
		for(int i = 0; i < stringList.size();i++){
			String value = (String)stringList.get(i);
			
			if(value.equalsIgnoreCase(str)){
				return;
			}
		}
		
		stringList.add(str);
	}
	
	/** Builds whose config.txt has "1" as second field report as the full single-book edition. */
	public final boolean isFullSingle(){
		// "x|1|y" gives fields[1] = "1" and true; "x" gives one field and false.
		String[] fields = new String(AssetFileCopier.readAsset(this, "config.txt")).split("\\|");
		return fields.length > 1 && fields[1].trim().equals("1");
	}
	
	public final boolean isAllowedChannel(){
		byte[] bytes = AssetFileCopier.readAsset(this, "config.txt");
		String configContent = new String(bytes);
		String[] fields =  configContent.split("\\|");
		// split always returns at least one element; false only when the first field is one of
		// those two values, ignoring case.
		if(fields.length > 0){
			String value = fields[0];
			if(value.equalsIgnoreCase("samsungnote2preview") || value.equalsIgnoreCase("samsungnote2release")){				
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();				
		
		bootstrapper = new AppBootstrap();
		bootstrapper.init(this);
		
		CookieSyncManager.createInstance(this);
		
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		
		// Any exception from getDeviceId leaves deviceId null, so the fallback below runs.
		try {
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The fallback id is the first 15 hex characters of a random UUID with dashes removed,
		// saved under "UUID" so later starts reuse it.
		if(deviceId == null || deviceId.length() == 0){
			SettingItem deviceItem = getDataAccess().getItem("UUID");
			if(deviceItem == null){
				UUID uuid = UUID.randomUUID();
				deviceId = uuid.toString().replaceAll("-", "").substring(0, 15);					
				getDataAccess().setItem("UUID", deviceId);				
			}else{
				deviceId = deviceItem.value;
			}		
		}
				
		byte[] bytes = AssetFileCopier.readAsset(this, "config.txt");
		String configContent = new String(bytes);
		String[] fields =  configContent.split("\\|");
		// channel is the text before the first '|', or the whole file when there is none.
		if(fields.length > 0){
			channel = fields[0];
		}
		
		SettingItem sourceItem = getDataAccess().getItem("Source");

		// Source is saved on the first start and then kept, so it stays the first channel even if
		// a later config.txt differs.
		if(sourceItem == null){
			source = channel;
			getDataAccess().setItem("Source", source);
		}else{
			source = sourceItem.value;
		}
		
		osVersion = android.os.Build.VERSION.RELEASE;
		deviceModel = android.os.Build.MODEL;
		
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		bytes = AssetFileCopier.readAsset(getApplicationContext(), "ad.txt");
		String ad = new String(bytes);
		
		if(ad.length() == 0){
			adEnabled = true;
		}
		
		// Only the text "0", ignoring case, turns ads off; any other content keeps the default
		// true.
		if(ad.equalsIgnoreCase("0")){
			adEnabled = false;
		}
		
		// Must run before the query below, which filters books by getCurrentUserId.
		loadUserInfo();

		// The books bundled in assets/books go on the shelf at the first start (once-flag inside).
		BookCacheHelper.initLocalBooks(this, getDataAccess());
				
		// Samsung Note 2 channel builds: remove the local books once the time limit has passed
		try{
			if(source.equalsIgnoreCase("samsungnote2preview") || source.equalsIgnoreCase("samsungnote2release")){
				if(deviceModel.equalsIgnoreCase("GT-N7100") || deviceModel.equalsIgnoreCase("GT-N7102") || deviceModel.equalsIgnoreCase("GT-N7108") || deviceModel.equalsIgnoreCase("SCH-N719")){
					SettingItem valueItem = getDataAccess().getItem("SettingSamsungInitTime");
					if(valueItem != null){
						long time = Long.parseLong(valueItem.value);
						Calendar c = Calendar.getInstance();
						int year = c.get(Calendar.YEAR);
						
						// A stored time of 0 skips the check, and the time is set to 0 after
						// deleting, so later starts skip it until a non-zero time is stored again.
						if(time != 0 && (System.currentTimeMillis() >(time + 889032704L) || year >= 2013)){
							ArrayList<BookItem> bookItems = (ArrayList<BookItem>) getDataAccess().queryBookItems(true, null, getCurrentUserId());
							
							for(BookItem bookItem : bookItems){
								BookCacheHelper.deleteBookFiles(bookItem, getDataAccess());						
							}
										
							SettingsStore.setSetting(getDataAccess(), "SettingSamsungInitTime", "0");
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}			
				
		try {
			// A WebView is created only to read its default user agent and destroyed at once; with
			// versionName 1.2, versionCode 12 and source mmmarket the result ends "
			// QDReaderAndroid/1.2/12/mmmarket", and on an exception userAgent may be left null or
			// unsuffixed.
			WebView wv = new WebView(this);
			userAgent = wv.getSettings().getUserAgentString();
			wv.destroy();
			userAgent = new StringBuilder(String.valueOf(userAgent)).append(" QDReaderAndroid").append("/").append(versionName).append("/").append(versionCode).append("/").append(source).toString(); 
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}
}
