package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.html.chapter.ChapterLoadTask;

final class LoadTask implements Runnable {
    final BookDirectoryView owner;
	
	LoadTask(BookDirectoryView directoryView)
	{
	  owner = directoryView;
	}
	
	@Override
	public final void run()
	{
	  new ChapterLoadTask(owner.activity.bookInfo.bookId, owner.activity.bookPath, owner.activity.getHelper(),
	      owner.chapterListener).load();
      
	  owner.activity.bookInfo.state = 1;
	  owner.activity.getHelper().refresh(owner.activity.bookInfo);
	  owner.handler.sendEmptyMessage(1);
	}
}
