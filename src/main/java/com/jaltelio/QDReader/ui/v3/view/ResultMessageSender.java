/*
 * Chapter listener that forwards each result to the chapter list view's handler as a message with
 * what 2, the result string in obj and the code in arg1.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import com.jaltelio.QDReader.html.chapter.ChapterListener;

final class ResultMessageSender implements ChapterListener {
    final ChapterListView host;
	
	ResultMessageSender(ChapterListView directoryView)
	{
	  host = directoryView;
	}
	
	@Override
	public final void onResult(String result, int code)
	{
	  Message message = new Message();
	  message.what = 2;
	  message.obj = result;
	  message.arg1 = code;
	  host.handler.sendMessage(message);
	}
}
