/*
 * Deletes the selected books on a worker thread. When deleteFiles is set, a qd book is removed
 * from the website shelf through BookDownloader, and any other book has the file at its filePath
 * deleted. Every book is then passed to BookCacheHelper.deleteBookFiles, with or without
 * deleteFiles.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.Toast;

import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.network.BookDownloader;

import java.io.File;

/**
 * Runs on a worker thread over every entry in host.selectedBooks, then sends message 14 to the host
 * handler.
 */
final class DeleteBooksTask implements Runnable
{
	private final boolean deleteFiles;
	final DeleteBooksClickListener owner;
	
	DeleteBooksTask(DeleteBooksClickListener owner, boolean deleteFiles) {
		this.owner = owner;
		this.deleteFiles = deleteFiles;
	}
	
	public final void run()
	{
        BookItem book = null;

        for (int i = 0; i < owner.host.selectedBooks.size(); i++) {
            book = (BookItem) owner.host.selectedBooks.get(i);

            if (deleteFiles) {
                // The type check ignores case, so "QD" also goes the remote path.
                if (book.bookType.equalsIgnoreCase("qd")) {
                    int result = new BookDownloader(owner.host.activity.application, book.bookId)
                            .deleteFromShelf(book.bookId);
                    // Zero is success. -1 gives the network-failure toast and any other value
                    // gives the shelf-removal toast. Neither case stops the loop or skips the
                    // local cleanup below.
                    if (result != 0) {
                        if (result == -1) {
                            owner.host.activity.toastHelper.show(owner.host.activity, "联网失败，请检查网络", Toast.LENGTH_SHORT);
                        } else {
                            owner.host.activity.toastHelper.show(owner.host.activity, "从网站书架中删除失败", Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    File file = new File(book.filePath);
                    try {
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // This runs for every book even when the remote removal failed.
            BookCacheHelper.deleteBookFiles(book, owner.host.activity.getDataAccess());
        }

        // This is sent once, after the loop, even when the selection is empty.
        owner.host.handler.sendEmptyMessage(14);
	}
}
