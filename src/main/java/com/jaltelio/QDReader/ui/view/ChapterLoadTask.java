/*
 * Downloads a book's directory for the view and reports back through the view's handler with a
 * message whose what is 1. On success the book is stored on the view, the key and chapter list go
 * into message.obj as a TradeInfo, and arg1 is 0. A failed download or any exception leaves arg1
 * at -1 and obj empty.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import com.jaltelio.QDReader.network.BookDownloader;
import com.jaltelio.QDReader.util.TradeInfo;

import java.util.Arrays;

final class ChapterLoadTask implements Runnable {

	final BookDirectoryView directoryView;

	ChapterLoadTask(BookDirectoryView directoryView) {
		this.directoryView = directoryView;
	}

	@Override
	public final void run() {
		BookDownloader downloader = new BookDownloader(directoryView.activity.application,
				directoryView.bookId);
		boolean result = downloader.download(0);

		int resultCode = -1;
		Message message = new Message();
		message.what = 1;

		if (result) {
			try {
				directoryView.bookModel = downloader.getBook();
				TradeInfo tradeInfo = new TradeInfo(downloader.getKey(),
						Arrays.asList(downloader.getChapters()));
				resultCode = 0;
				message.obj = tradeInfo;
			} catch (Exception e) {
				resultCode = -1;
			}
		}

		message.arg1 = resultCode;

		directoryView.handler.sendMessage(message);
	}

}
