/*
 * Background task that removes a qd book from the user's online shelf through BookDownloader and
 * reports the outcome as a short toast.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.Toast;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.network.BookDownloader;

final class RemoveFromShelfRunnable implements Runnable {
    final DeleteBookClickListener owner;
    private final BookItem book;

    RemoveFromShelfRunnable(DeleteBookClickListener owner, BookItem book) {
        this.owner = owner;
        this.book = book;
    }

    @Override
    public final void run() {
        BookDownloader bookDownloader = new BookDownloader(DeleteBookClickListener.getHost(owner).activity.application, book.bookId);
        int result = bookDownloader.deleteFromShelf(book.bookId);

        // A result of 0 means removed and -1 means the request could not connect. Any other value
        // counts as a failed delete, and each case gets its own toast.
        if (result == 0) {
            DeleteBookClickListener.getHost(owner).activity.toastHelper.show(DeleteBookClickListener.getHost(owner).activity, "从网站书架中成功", Toast.LENGTH_SHORT);
        } else if (result == -1) {
            DeleteBookClickListener.getHost(owner).activity.toastHelper.show(DeleteBookClickListener.getHost(owner).activity, "联网失败，请检查网络", Toast.LENGTH_SHORT);
        } else {
            DeleteBookClickListener.getHost(owner).activity.toastHelper.show(DeleteBookClickListener.getHost(owner).activity, "从网站书架中删除失败", Toast.LENGTH_SHORT);
        }
    }
}
