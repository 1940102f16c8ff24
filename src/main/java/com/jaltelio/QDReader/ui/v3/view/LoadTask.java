/*
 * Background runnable that loads the book's chapters through ChapterLoadTask, passing the owner's
 * chapter callback so results reach the list view while loading runs.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.html.chapter.ChapterLoadTask;

final class LoadTask implements Runnable {
    final ChapterListView owner;
	
	LoadTask(ChapterListView directoryView)
	{
	  owner = directoryView;
	}
	
	@Override
	public final void run()
	{
	  // A successful load sets the book's cacheState to 1 and saves it; message 1 goes to the
	  // owner's handler whether or not loading succeeded.
	  if (new ChapterLoadTask(owner.activity.book.localId, owner.activity.book.filePath, owner.activity.getDataAccess(),
	      owner.chapterCallback).load()) {
	    owner.activity.book.cacheState = 1;
	    owner.activity.getDataAccess().saveBook(owner.activity.book);
	  }
	  owner.handler.sendEmptyMessage(1);
	}
}
