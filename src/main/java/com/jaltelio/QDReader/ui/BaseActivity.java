/*
 * Activity base class that bundles shared helpers: launching login and handling its result,
 * opening the browser, feedback, share and view intents, dp/px conversion, a four-thread task
 * pool, notifications, event tracking, and two soft-reference bitmap caches. onCreate sets
 * application and toastHelper, which requireLogin and onActivityResult use, so it must run before
 * them. The trackers, the pool and the resource cache are created on first use. onDestroy shuts
 * the trackers and pool down, recycles every cached bitmap still reachable and clears both caches.
 * A caller can set pendingLoginAction before requireLogin so that it runs after a successful
 * login.
 */
package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.network.EventTracker;
import com.jaltelio.QDReader.network.NetworkUtil;
import com.jaltelio.QDReader.network.StatsTracker;

import com.jaltelio.QDReader.ui.woa.LoginPopupwindowActivity;
import com.jaltelio.QDReader.util.AppConfig;
import com.jaltelio.QDReader.util.AssetFileCopier;
import com.jaltelio.QDReader_C2162767.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseActivity extends Activity{
	StatsTracker statsTracker;
	public BaseApplication application;
	public ProgressDialog waitDialog;
	public ToastHelper toastHelper;
	public NotificationManager notificationManager;
	private ExecutorService threadPool;
	/**
	 * Maps a file path to a SoftReference of its decoded Bitmap; loadBitmap fills it, and
	 * onDestroy recycles and empties it.
	 */
	public HashMap fileBitmapCache = new HashMap();
	/**
	 * Split from the asset once by getRandomMingju and then reused for the rest of this activity's
	 * life.
	 */
	private String[] mingjuLines;
	/**
	 * Run by onActivityResult when request 100 returns RESULT_OK, then set to null so it cannot
	 * fire twice.
	 */
	public ActionCallback pendingLoginAction;
	EventTracker cmfuTracker;
	public ProgressDialog progressDialog;
	private HashMap resourceBitmapCache;
	
	/**
	 * Counts as logged in only when the stored cookie contains "cmfuToken" anywhere; a null cookie
	 * means logged out.
	 */
	public static boolean isLoggedIn()
	{
		String token = AppConfig.getCookie();
		
		if(token == null){
			return false;
		}
		
		if(token.indexOf("cmfuToken") >= 0){			
			return true;
		}
		else
		{
			return false;
		}
	}
    
	public SettingsStore2 getDataAccess(){
		return ((BaseApplication)getApplication()).getDataAccess();
	}
	
	/**
	 * Without a network only a short toast is shown; otherwise the login screen starts with
	 * request code 100, which onActivityResult matches.
	 */
	public final void requireLogin(){
		if(!NetworkUtil.isNetworkConnected(this)){
			toastHelper.show(this, getResources().getString(R.string.wufalianjiedaowangluo), Toast.LENGTH_SHORT);
			return;
		}
		Intent intent= new Intent();
		intent.setClass(this,LoginPopupwindowActivity.class);
		startActivityForResult(intent, 100);
	}
	
	public final void openInBrowser(String url){
		Intent intent = new Intent();
		intent.setClass(this, BrowserActivity.class);		
		intent.putExtra("Url", url);
		startActivity(intent);
	}

	public final String getRandomMingju(){
		// The asset is split on '|', one entry per segment; a file with no '|' gives a one-element
		// array, so the same text always comes back.
		if(mingjuLines == null){
			byte[] bytes = AssetFileCopier.readAsset(this, "mingju.txt");
			String mingju = new String(bytes);
			mingjuLines = mingju.split("\\|");
		}
		
		int index = new Random().nextInt(mingjuLines.length);
		return "每日一句:" + mingjuLines[index];
	}
	

	public final void openFeedback(){		
		Intent intent = new Intent();		
		intent.setClass(this, FeedBackActivity.class);		
		startActivity(intent);
	}
	
	/**
	 * Adding 0.5 before truncating rounds to nearest: at density 2.0, 45px gives 22.5 + 0.5 = 23,
	 * so 23dp.
	 */
	public final int pxToDp(float pxValue) {  
	     float scale = this.getResources().getDisplayMetrics().density;  
	     return (int) (pxValue / scale + 0.5f);  
	}
	
	public final void openUri(String uri){
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setData(android.net.Uri.parse(uri));
		startActivity(intent);
	} 
	
	
	/**
	 * Same rounding the other way: 10dp at density 1.5 gives 15 + 0.5 = 15.5, truncated to 15px.
	 */
	public final int dpToPx(float dpValue) {  
        final float scale = this.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
	} 
	
	public final Bitmap loadBitmap(String filePath){
		SoftReference reference = (SoftReference) fileBitmapCache.get(filePath);
		Bitmap bitmap = reference != null ? (Bitmap)reference.get() : null;		
		
		// A missing entry, a cleared soft reference or a recycled bitmap all cause a fresh decode
		// that replaces the entry.
		if(bitmap == null || bitmap.isRecycled()){			
			bitmap = BitmapFactory.decodeFile(filePath);			
			fileBitmapCache.put(filePath, new SoftReference(bitmap));
		}
		
		return bitmap;		
	}
	
	public final void submitTask(Runnable task){
        // The pool is rebuilt when null or shut down, so a call after onDestroy's shutdown starts
        // a new four-thread pool.
        if(threadPool == null || threadPool.isShutdown()){
        	threadPool	= Executors.newFixedThreadPool(4);
        }	    
        
        threadPool.submit(task);		
	}
	
	public final void showNotification(String tickerText, String messageText){
	    if (notificationManager == null){
	    	notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	    }  
	    // The content intent wraps an empty Intent as a one-shot immutable PendingIntent.
	    Notification notification = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_warning).setTicker(tickerText).setWhen(System.currentTimeMillis())
	    		.setContentTitle(tickerText).setContentText(messageText).setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)).build();
	    // These assignments run after build(): the icon is replaced by the app's drawable, and the
	    // flags become auto-cancel alone.
	    notification.icon = R.drawable.icon;      
	    notification.flags = Notification.FLAG_AUTO_CANCEL;    
	    
	    // The id is the last three digits of the current millisecond time, so 0 to 999; a time
	    // ending in 4567 gives 567, and two notifications with equal digits replace each other.
	    String timeString = String.valueOf(System.currentTimeMillis());
	    int notificationId = Integer.valueOf(timeString.substring(timeString.length()-3));
	    
	    notificationManager.notify(notificationId, notification);        
	}
	
	/**
	 * Each event goes to both trackers with the same six arguments; each tracker is created on
	 * first use and released in onDestroy.
	 */
	public final void trackEvent(String category, String action, String label,	String productName, String productCategory, String property){
		if(statsTracker == null){
			statsTracker = new StatsTracker(this);
		}
		
		statsTracker.track(category, action, label, productName, productCategory, property);
		
		if(cmfuTracker == null){
			cmfuTracker = new EventTracker(this);
		}
		
		cmfuTracker.trackPage(category, action, label, productName, productCategory, property);
		
	}
	
	public final void shareApp(){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, "推荐一个很好用的小说阅读器，书香小说，下载地址:http://download.bookapp.example/apk/BookApp.apk");
		startActivity(Intent.createChooser(intent, "书香小说分享"));		
	}
	
	public final Bitmap getResourceBitmap(int resId){		
		if(resourceBitmapCache == null){
			resourceBitmapCache = new HashMap();
		}
		
		// Boxed resource ids are the keys, and a resource is decoded again once its entry is cleared.
		SoftReference reference = (SoftReference) resourceBitmapCache.get(resId);
		Bitmap bitmap = reference != null ? (Bitmap)reference.get() : null;
		if(bitmap == null){
			bitmap = BitmapFactory.decodeResource(getResources(), resId);
			resourceBitmapCache.put(resId, new SoftReference(bitmap));
		}
		
		return bitmap;
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	// Only request code 100 from requireLogin is handled, and only the cancel and OK results
    	// show a toast.
    	if(requestCode == 100){
    		if(resultCode == Activity.RESULT_CANCELED){
    			toastHelper.show(this, getResources().getString(R.string.denglushibai), Toast.LENGTH_LONG);
    		}else if(resultCode == Activity.RESULT_OK){
    			toastHelper.show(this, getResources().getString(R.string.dengluchenggong), Toast.LENGTH_LONG);    				
    			
    			if(pendingLoginAction != null){
    				pendingLoginAction.onAction();
    				pendingLoginAction = null;
    			}
    		}    			
    	}    	
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (BaseApplication)getApplication();			
		toastHelper = new ToastHelper();
	}
	
	@Override
	protected void onDestroy() {
		if(statsTracker != null){
			statsTracker.release();
		}
		
		if(cmfuTracker != null){
			cmfuTracker.shutdown();
		}
		
		// shutdown stops new submissions but lets queued tasks finish; any Throwable is only
		// printed so the cleanup below still runs.
		try {
			if(threadPool != null){
	        	threadPool.shutdown();
	        }
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// Only bitmaps whose soft reference has not been cleared are recycled; cleared entries are
		// skipped.
		for (Iterator iterator = fileBitmapCache.values().iterator(); iterator.hasNext();) {
			SoftReference reference = (SoftReference) iterator.next();
			Bitmap bitmap = (Bitmap)reference.get();
			
			if(bitmap != null){
				bitmap.recycle();
			}			
		}
		
		fileBitmapCache.clear();
		
		
		// This cache exists only if getResourceBitmap was called at least once.
		if(resourceBitmapCache != null){
			for (Iterator iterator = resourceBitmapCache.values().iterator(); iterator.hasNext();) {
				SoftReference reference = (SoftReference) iterator.next();
				Bitmap bitmap = (Bitmap)reference.get();
				
				if(bitmap != null){
					bitmap.recycle();
				}			
			}
			resourceBitmapCache.clear();
		}
		
		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
