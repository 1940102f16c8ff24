/*
 * Implements the IRemote binder that lets clients manage the service's download queue. Every
 * method takes the queue's monitor, the lock DownloadThread waits on, and methods that change the
 * queue call notify to wake a waiting worker. addTask queues a book at most once, refreshes the
 * progress notification, resets the idle count and starts a DownloadThread if none is alive.
 * removeTask and clearTasks mark affected tasks with status -1.
 */
package com.jaltelio.QDReader.service.remote;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.util.AppConfig;
import com.jaltelio.QDReader.network.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

final class RemoteBinder extends IRemote.Stub {
    final RemoteService service;
    
    RemoteBinder(RemoteService remoteservice){
    	service = remoteservice;
    }

    @Override
    public final void addTask(int bookId, String userName){
    	// A non-empty userName replaces the global remote key even when the book id or network
    	// check below rejects the request.
    	if(userName!=null&&userName.length()>0)
    		AppConfig.remoteKey = userName;
        
    	if(bookId<=0)
    		return;
    	
		if(NetworkUtil.isNetworkAvailable(service)==false)
			return;
		
    	synchronized(service.downloadQueue){
	    	boolean queued = false;
	    	// A book already queued, including the one at the head being downloaded, is not added
	    	// twice, but the worker is still revived below.
	    	for(int i=0;i<service.downloadQueue.size(); i++){
	    		if(service.downloadQueue.get(i).bookId==bookId)
	    			queued = true;
	    	}
	    	
	    	if(queued==false){
	        	DownloadTask task = new DownloadTask();
	        	task.bookId = bookId;
	        	task.progress = 0;
	        	task.status = 0;
	        	task.statusText = "正在准备下载";
	        	BookItem book = service.getDataAccess().getBook(bookId, service.app.getCurrentUserId());
	        	// An unknown book is labelled by its id as text, e.g. id 123 gives "123".
	        	task.bookName = book == null ? String.valueOf(bookId) : book.bookName;
	        	service.downloadQueue.addLast(task);
	        	service.downloadQueue.notify();
	            int count = service.downloadQueue.size();
	        	RemoteService.showDownloadNotification(service, "正在下载书籍", "正在下载书籍", "目前有" + count + "本书正在下载");
	    	}
    	}

    	// Runs whether or not a task was added, giving the worker a fresh idle budget.
    	RemoteService.setServiceState(service, 0);
    	service.stopped = false;
    	// A thread that ended through stop or the idle limit is replaced, not restarted, since a
    	// Java thread can start only once.
    	if(service.downloadThread==null || service.downloadThread.isAlive()==false){
    		service.downloadThread = new DownloadThread(service, (byte) 0);
        	service.downloadThread.start();
    	}
    }
    
    @Override
    public final void removeTask(int bookId){
    	synchronized(service.downloadQueue){
        	int remove_index = -1;
	    	for(int i=0;i<service.downloadQueue.size(); i++){
	    		DownloadTask task = service.downloadQueue.get(i);
	    		if(task.bookId==bookId){
		    		// Only a task still at status 0 is taken out of the list; one with another
		    		// status stays queued, marked -1, until the worker removes it after
		    		// processing.
		    		if(task.status==0){
		    			remove_index = i;
		    		}
	    			task.status = -1;
	    		}
	    	}
	    	if(remove_index>=0)
	    		service.downloadQueue.remove(remove_index);
	    	service.downloadQueue.notify();
    	}
    }
    
    @Override
    public final boolean hasTask(int bookId){
    	synchronized(service.downloadQueue){
	    	for(int i=0;i<service.downloadQueue.size(); i++){
	    		if(service.downloadQueue.get(i).bookId==bookId)
	    			return true;
	    	}
    	}
    	return false;
    }
    
    @Override
    public final List getTasks(){
		ArrayList<DownloadTask> tasks = null;
    	synchronized(service.downloadQueue){
    		// Returns a copy of the list so callers iterate without the lock; the DownloadTask
    		// objects are shared, so their fields can still change.
    		tasks = new ArrayList<DownloadTask>(service.downloadQueue);
    	}
		return tasks;
    }
    
    @Override
    public final void clearTasks() {
    	synchronized(service.downloadQueue){
    		// Tasks are marked -1 before the list is emptied, so any code still holding a task
    		// reference sees it as cancelled.
    		for(int i=0;i<service.downloadQueue.size();i++)
    			service.downloadQueue.get(i).status = -1;
            service.downloadQueue.clear();
        	service.downloadQueue.notify();
        }
    }
    
    @Override
    public final void doNothing(){
    }
}
