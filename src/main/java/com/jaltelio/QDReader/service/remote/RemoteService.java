/*
 * Runs a background Android service that hands out a binder, shows status notifications, listens
 * for screen on/off and a login-complete broadcast, and downloads book chapters into a per-book,
 * per-user chapter database. An update checker is created in onCreate, started in onStart and
 * stopped in onDestroy. downloadBook fetches every missing chapter one at a time, while
 * downloadBookBatched first fetches free chapters one at a time and then VIP chapters in groups
 * through storeChapterBatch, which parses a little-endian record stream. Both download loops end
 * when the stopped flag is set or when the task's status turns negative, read under the
 * downloadQueue lock.
 */
package com.jaltelio.QDReader.service.remote;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.network.BookDownloader;
import com.jaltelio.QDReader.network.PackageInfoUpdater;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.util.NotificationHelper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class RemoteService extends Service
{   
    /**
     * Returned unchanged from every onBind call, so all clients share one RemoteBinder that holds
     * this service.
     */
    public IRemote.Stub binder = new RemoteBinder(this);
	public BaseApplication app;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver screenReceiver = new ScreenReceiver(this);
    UpdateChecker scanner;
    
    private SettingsStore2 dataAccess;
    
    DownloadThread downloadThread;
    /**
     * Besides holding tasks, the list serves as the lock under which the download loops read a
     * task's status.
     */
    LinkedList<DownloadTask> downloadQueue = new LinkedList<DownloadTask>();
    /**
     * Starts true, and both download methods return at once while it is true; onDestroy sets it so
     * that running loops leave at their next chapter.
     */
    public boolean stopped = true;
    private int serviceState = 0;
    /**
     * Maps a notification id to its cached Notification so that repeated calls with one id update
     * a single entry instead of building a new one.
     */
    private HashMap notifications;
    /**
     * Fetched lazily by showNotification, so getNotificationManager returns null until the first
     * notification has been shown.
     */
    private NotificationManager notificationManager=null;
    
	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();	

		app = (BaseApplication)this.getApplication();

		scanner= new UpdateChecker(this);

		// A code path outside /data/app/ is taken to mean the app is installed elsewhere; the tip
		// is shown once, and the stored "ShowTipNodify" value keeps it from being shown again.
		if (getPackageCodePath().toLowerCase().indexOf("/data/app/")<0)
		{
			SettingsStore2 store = getDataAccess();
			String notify = store.getString("ShowTipNodify");
			if (notify==null)
			{
				//提醒用户将本程序从SD卡移动到手机内存存储
		        Notification notification = new Notification(android.R.drawable.stat_sys_warning, "省电提醒:建议将本程序从SD卡移至手机存储", System.currentTimeMillis());
		        notification.icon = android.R.drawable.stat_sys_warning;
		        notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification = NotificationHelper.build(this, notification, "省电提醒","建议将本程序从SD卡移至手机存储。", 
						PendingIntent.getActivity(this, 0, new Intent(this,MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
				
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				nm.notify(9999, notification);
				store.putString("ShowTipNodify", "1");
			}			
		}
	
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("com.jaltelio.QDReader.service.remote.logincomplete");
        // Screen on/off broadcasts reach only receivers registered at runtime, which is why this
        // is registered in code.
        registerReceiver(screenReceiver, filter);
        
        PackageInfoUpdater pi = new PackageInfoUpdater(app);
        pi.prepare();
        // prepare runs on every create, but addPackageInfo runs only while the "IsAddPackageInfo"
        // setting is absent.
        if (getDataAccess().getString("IsAddPackageInfo")==null) pi.addPackageInfo();
	}

	@Override
	public void onDestroy()
	{
		// Set before the join so the download loop, which checks the flag on each chapter, can
		// finish and let join return; the join blocks the calling thread until then.
		this.stopped=true;
		if (downloadThread!=null)
		{
			try
			{
				downloadThread.join();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		scanner.stop();
        try 
        {
        	// unregisterReceiver throws if the receiver is not registered; the catch keeps that
        	// from aborting onDestroy before super.onDestroy runs.
        	unregisterReceiver(screenReceiver);
        } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		// onStart runs on each startService call, so scanner.start may be called more than once
		// over the service's life.
		scanner.start();
	}

	/**
	 * These static helpers take the service as a parameter so other classes can reach its private
	 * state and methods.
	 */
	static NotificationManager getNotificationManager(RemoteService service)
	{
		return service.notificationManager;
	}

	private void broadcastBookAdded(int bookId)
	{
		Intent intent=new Intent("com.jaltelio.QDReader.service.remote.bookadded");
		intent.putExtra("QDBookId", bookId);
		this.sendBroadcast(intent);
	}
	
	static void broadcastDownloadComplete(RemoteService service,int bookId,String bookName)
	{
		Intent intent=new Intent("com.jaltelio.QDReader.service.remote.qdcomplete");
		intent.putExtra("BookName", bookName);
		intent.putExtra("QDBookId", bookId);
		service.sendBroadcast(intent);
	}
	
	static void showDownloadNotification(RemoteService service,String ticket, String title, String description)
	{
		// Every download notification uses id 0, so each call replaces the text of the same entry.
		service.showNotification(0, android.R.drawable.stat_sys_download, ticket,title, description);
	}
	
	private void showNotification(int notifyId,int drawable,String ticket, String title, String description) 
	{
	    if (notifications==null)
	    {
	        notifications = new HashMap();
	    }
	    
	    CharSequence tickerText = ticket;
		if (notificationManager==null)
		{
			notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		}
		Notification notification;
		// Only the first call for an id creates the Notification with its icon, ticker and
		// auto-cancel flag; later calls reuse it, so their drawable and ticket are ignored and
		// only title, description and intent are rebuilt.
		if (!notifications.containsKey(notifyId))
		{
			notification = new Notification(drawable, tickerText, System.currentTimeMillis());
			notification.icon = drawable;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notifications.put(notifyId,notification);
		}
		
		notification = (Notification) notifications.get(notifyId);
	    Intent notificationIntent = new Intent(this, MainActivity.class);
	    // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
	    // PendingIntent that opens MainActivity.
	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	    notification = NotificationHelper.build(this, notification, title, description, contentIntent);
	    notificationManager.notify(notifyId, notification);
	}

    /**
     * DataInputStream.readInt is big-endian, so the four bytes are reordered here: bytes 01 00 00
     * 00 give 1, not 16777216.
     */
    private static int readLittleEndianInt(DataInputStream di) throws IOException
    {
        byte[] buf = new byte[4];            
        di.read(buf);
        ByteBuffer bb = ByteBuffer.wrap(buf);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getInt(); 
    }
	
	static void setServiceState(RemoteService service,int value)
	{
		service.serviceState=value;
	}
	
	static int getServiceState(RemoteService service)
	{
		return service.serviceState;
	}
	
	static void downloadBook(RemoteService service,DownloadTask item)
	{
	    if (!service.stopped)
	    {
	    	// A status of 0 is moved to 1; a negative status, set elsewhere, cancels the loop
	    	// below.
	    	if (item.status==0) item.status=1;
	    	
	    	ChapterDatabase db;
	    	service.app.loadUserInfo();
			// The cached instance is dropped after loadUserInfo so the database handle opened next
			// belongs to the current user.
			ChapterDatabase.removeInstance(item.bookId,service.app.getCurrentUserId());
			db=ChapterDatabase.getInstance(service.app,item.bookId,service.app.getCurrentUserId());
	        // Result 0 broadcasts that the book was added; -1, -2 and -3 close the database and
	        // return, -2 and -3 with a warning keyed by book id; any other value carries on to the
	        // download.
	        int bc=BookCacheHelper.cacheBookChapters(item.bookId, service.app, service.getDataAccess(),false);
	        if ((bc<=-1)&&(bc>=-3)) db.close();
	        if (bc==0)
	        {
	        	service.broadcastBookAdded(item.bookId);
	        }
	        else
	        {
	        	if (bc==-1)
	        	{
	        		return;
	        	}
	        	else if (bc==-2)
	        	{
	        		service.showNotification(item.bookId,android.R.drawable.stat_sys_warning,"《" + item.bookName + "》下载失败,请检查网络", "《" + item.bookName + "》下载失败,请检查网络", "");
	        		return;
	        	}
	        	else if (bc==-3)
	        	{
	        		service.showNotification(item.bookId,android.R.drawable.stat_sys_warning,"《" + item.bookName + "》用户不匹配，无法下载", "《" + item.bookName + "》下载失败", "《" + item.bookName + "》用户不匹配，无法下载");
	        		return;
	        	}
	        }
	        
	        ArrayList<ChapterInfo> list=db.getAllChapters();
	        
		    BookDownloader m=new BookDownloader(service.app, item.bookId);
		    int[] ids =m.getMissingChapterIds();
		    // A null answer is treated as empty, so no VIP chapter is fetched; sorting is needed
		    // for binarySearch below.
		    if (ids==null) ids=new int[0];
		    java.util.Arrays.sort(ids);
	        try
	        {
	            db.beginTransaction();
	        	for (int i=0;(i<list.size()&&(!service.stopped));i++)
	            {
	            	synchronized (service.downloadQueue)
	            	{
		                if (item.status<0)
		                {
		            		break;
		            	}
	            	}
	                ChapterInfo ci=list.get(i);
	            	// Integer percent of the chapter index: with 20 chapters, i=5 gives 25 and the
	            	// last gives 95, so the loop never reports 100.
	            	item.progress=i*100/list.size();
	            	if (ci.downloaded==0)
	            	{
		            	// Free chapters come as text; VIP chapters are fetched as bytes only if
		            	// their id is in the sorted list. A chapter is marked downloaded only when
		            	// non-empty content arrived, so a later run retries it.
		            	if (ci.vip==0)
		            	{
		            		item.statusText="章节:" + ci.chapterName;
		                    String content=m.downloadChapterText(ci.chapterId);
		                    if ((content!=null)&&(content.trim().length()>0))
		                    {
		                        db.saveChapterContent(ci.chapterId, content);
		                        ci.downloaded=1;
		                        db.replaceChapter(ci);
		                    }
		            	}
		            	else
		            	{
		            		int idex=java.util.Arrays.binarySearch(ids, ci.chapterId);
		            		if (idex>=0)
		            		{
		            			item.statusText="章节:" + ci.chapterName;
			                    byte[] content=m.downloadChapterBytes(ci.chapterId);
			                    if ((content!=null)&&(content.length>0))
			                    {
			                        db.saveVipChapterContent(ci.chapterId, content);
			                        ci.downloaded=1;
			                        db.replaceChapter(ci);
			                    }
		            		}
		            	}
	            	}
	            }
	            // Reached when the loop ends normally, by cancel or by stop; an exception skips
	            // it.
	            db.setTransactionSuccessful();
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	        finally
	        {
	            db.endTransaction();
	            db.close();
	        }
	    }
	}
	
	private void storeChapterBatch(ChapterDatabase db,int bookId,ArrayList<ChapterInfo> chapters)
	{
		// This guard also keeps the substring below from running on an empty buffer, where
		// sb.length()-1 would be -1.
		if ((bookId==0)||(chapters==null)||(chapters.size()==0)) return;
	    BookDownloader m=new BookDownloader(app, bookId);
		StringBuffer sb=new StringBuffer();
		for(ChapterInfo ci : chapters)
		{
			sb.append(ci.chapterId + ",");
		}
		
		// The ids go out as one comma list, e.g. 101,102,103, after the trailing comma is cut.
		byte[] bs=m.downloadChapters(sb.substring(0,sb.length()-1));
		if ((bs==null)||(bs.length<=0))
		{
			return;
		}

		ByteArrayInputStream bi=new ByteArrayInputStream(bs); 
		DataInputStream ds=new DataInputStream(bi); 
		try
		{
		    // Each record: little-endian chapter id, little-endian length, then the content bytes
		    while(ds.available()>0)
		    {
		    	// A short final read ends in EOFException, which is caught silently; records saved
		    	// before it are kept.
		    	int chapterId=readLittleEndianInt(ds);
		    	int len=readLittleEndianInt(ds);
		    	// A negative length or one larger than the bytes left ends parsing. Example:
		    	// header 7 and 3 followed by three bytes stores those bytes for chapter 7 and
		    	// marks it downloaded.
		    	if ((len<0)||(len>ds.available())) break;
		    	byte[] content=new byte[len];
		    	ds.read(content,0,len);
		    	db.saveVipChapterContent(chapterId, content);
	    		db.setChapterDownloaded(chapterId, 1);	
		    }
		}
		catch(EOFException e)
		{
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	    try
	    {
	      ds.close();
	      bi.close();
	    }
	    catch (IOException ie)
	    {
	      ie.printStackTrace();
	    }
	}

	/**
	 * Same setup and result-code handling as downloadBook, then two passes over the chapter list,
	 * each in its own transaction on one database handle.
	 */
	static void downloadBookBatched(RemoteService service,DownloadTask item)
	{
	    if (!service.stopped)
	    {
	    	if (item.status==0) item.status=1;
	    	
	    	ChapterDatabase db;
	    	service.app.loadUserInfo();
			ChapterDatabase.removeInstance(item.bookId,service.app.getCurrentUserId());
			db=ChapterDatabase.getInstance(service.app,item.bookId,service.app.getCurrentUserId());
	        int bc=BookCacheHelper.cacheBookChapters(item.bookId, service.app, service.getDataAccess(),false);
	        if ((bc<=-1)&&(bc>=-3)) db.close();
	        if (bc==0)
	        {
	        	service.broadcastBookAdded(item.bookId);
	        }
	        else
	        {
	        	if (bc==-1)
	        	{
	        		return;
	        	}
	        	else if (bc==-2)
	        	{
	        		service.showNotification(item.bookId,android.R.drawable.stat_sys_warning,"《" + item.bookName + "》下载失败,请检查网络", "《" + item.bookName + "》下载失败,请检查网络", "");
	        		return;
	        	}
	        	else if (bc==-3)
	        	{
	        		service.showNotification(item.bookId,android.R.drawable.stat_sys_warning,"《" + item.bookName + "》用户不匹配，无法下载", "《" + item.bookName + "》下载失败", "《" + item.bookName + "》用户不匹配，无法下载");
	        		return;
	        	}
	        }
	        
	        ArrayList<ChapterInfo> list=db.getAllChapters();
	        
		    BookDownloader m=new BookDownloader(service.app, item.bookId);
		    int[] ids =m.getMissingChapterIds();
		    if (ids==null) ids=new int[0];
		    java.util.Arrays.sort(ids);

	        try
	        {
	            db.beginTransaction();
	        	for (int i=0;(i<list.size()&&(!service.stopped));i++)
	            {
	            	synchronized (service.downloadQueue)
	            	{
		                if (item.status<0)
		                {
		            		break;
		            	}
	            	}
	            	
	                ChapterInfo ci=list.get(i);
	            	// The first pass handles only free chapters that are not yet downloaded.
	            	if (ci.downloaded!=0) continue;
	            	if (ci.vip!=0) continue;
	            	item.progress=i*100/list.size();
	            	item.statusText="章节:" + ci.chapterName;
                    String content=m.downloadChapterText(ci.chapterId);
                    if ((content!=null)&&(content.trim().length()>0))
                    {
                        db.saveChapterContent(ci.chapterId, content);
                        ci.downloaded=1;
                        db.replaceChapter(ci);
                    }
	            }
	            db.setTransactionSuccessful();
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	        finally
	        {
	            // The handle stays open here because the second pass reuses it; it is closed after
	            // that pass.
	            db.endTransaction();
	        }
	        
	        try
	        {
	            db.beginTransaction();
	            ArrayList<ChapterInfo> batch=new ArrayList<ChapterInfo>();

	        	for (int i=0;(i<list.size()&&(!service.stopped));i++)
	            {
	            	synchronized (service.downloadQueue)
	            	{
		                if (item.status<0)
		                {
		            		break;
		            	}
	            	}
	                ChapterInfo ci=list.get(i);
	            	if (ci.downloaded!=0) continue;
	            	// The second pass takes only VIP chapters whose id the server lists as
	            	// missing.
	            	if (ci.vip==0) continue;
	        		int idex=java.util.Arrays.binarySearch(ids, ci.chapterId);
	        		if (idex<0) continue;
	            	item.progress=i*100/list.size();

	            	// VIP chapters are fetched in batches of up to 10
	            	if (batch.size()>=10)
	            	{
	            		// The batch is flushed before a chapter is added, so it never exceeds 10;
	            		// for 23 chapters the calls carry 10, 10 and 3.
	            		service.storeChapterBatch(db,item.bookId,batch);
	            		batch.clear();
	            	}
	            	batch.add(ci);

	            }
	            
	        	// Runs after a cancel or stop too, so chapters already queued in the batch are
	        	// still fetched and stored.
	        	if (batch.size()>0)
	        	{
	        		service.storeChapterBatch(db,item.bookId,batch);
            		batch.clear();        		
	        	}
	            db.setTransactionSuccessful();
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	        finally
	        {
	            db.endTransaction();
	            db.close();
	        }
	    }
	}	
	
    public final SettingsStore2 getDataAccess()
    {
    	// Created on first use with the application context and reused afterwards.
    	if (dataAccess == null)
    		dataAccess = new SettingsStore2(getApplicationContext());
    	return dataAccess;
    }
}
