/*
 * Runs as a worker thread that takes books off the service's shared download queue one at a time.
 * It waits on the queue's monitor and counts idle polls in the service state. It exits when the
 * service is stopped or after ten empty waits; RemoteBinder.addTask resets that count and starts a
 * new thread once this one has ended. Each task stays at the head of the queue while it downloads
 * and is removed only afterwards, so hasTask and removeTask still see it meanwhile.
 */
package com.jaltelio.QDReader.service.remote;

import android.app.Service;
import android.os.Vibrator;

import com.jaltelio.QDReader.DataAccess.SettingsStore;

final class DownloadThread extends Thread {
    final RemoteService service;
    
    private DownloadThread(RemoteService remoteservice) {
    	super();
		service = remoteservice;
	}

	DownloadThread(RemoteService remoteservice, byte ignored) {
		this(remoteservice);
	}

	@Override
	public final void run() {
        while (service.stopped==false){
        	DownloadTask task = null;
        	
        	synchronized(service.downloadQueue){
        		while(service.downloadQueue.isEmpty()){
        			if(service.stopped)
        				return;
        			// Each empty pass raises the idle count; the 11th pass returns before waiting,
        			// so an idle thread lasts about ten 3-second waits, roughly 30 seconds, unless
        			// notify wakes it early.
        			RemoteService.setServiceState(service, RemoteService.getServiceState(service)+1);
        			//空闲轮询超过10次后结束线程
        			if(RemoteService.getServiceState(service)>10)
        				return;
        			try{
        				service.downloadQueue.wait(3000);
        			}
        			catch (InterruptedException e) {
						e.printStackTrace();
					}
        		}
    			
        		// getFirst only peeks, leaving the task queued during the download.
        		if(!service.downloadQueue.isEmpty())
            		task = service.downloadQueue.getFirst();
        	}
        	
        	// Settings are read again for every task, so a change applies from the next book on.
        	String settingDownloadVibrate = SettingsStore.getSetting(service.getDataAccess(), "SettingDownloadVibrate", "0");
        	// Unset means on, as More shows it (默认全文下载).
        	String settingDownloadVipContentMultiThread = SettingsStore.getSetting(service.getDataAccess(), "SettingDownloadVipContentMutil", "1");
        	Vibrator vi = (Vibrator) service.getSystemService(Service.VIBRATOR_SERVICE); 
        	if(settingDownloadVibrate.equalsIgnoreCase("1"))
         		vi.vibrate(100);
        	if(settingDownloadVipContentMultiThread.equalsIgnoreCase("1"))
        		RemoteService.downloadBookBatched(service, task);
        	else
        		RemoteService.downloadBook(service, task);
        	if(settingDownloadVibrate.equalsIgnoreCase("1"))
         		vi.vibrate(100);
         
        	// The processed task is dropped only now, under the same lock the binder uses; the
        	// notification then shows the remaining count, or notification 0 is cancelled when
        	// nothing is left.
        	synchronized(service.downloadQueue){
	    		service.downloadQueue.removeFirst();
	            
	    		int count = service.downloadQueue.size();
	            if (count > 0)
	            	RemoteService.showDownloadNotification(service, "正在下载书籍", "正在下载书籍", "目前有" + count + "本书正在下载");
	            else
	            	RemoteService.getNotificationManager(service).cancel(0);
	            
        	}

			// Sent outside the lock so receivers can call back into the binder without blocking
			// the queue.
			RemoteService.broadcastDownloadComplete(service, task.bookId, task.bookName);
        }
    }
}
