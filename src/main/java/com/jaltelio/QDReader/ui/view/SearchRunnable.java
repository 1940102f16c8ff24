/*
 * Filters the owner's books by a keyword and sends the matches to the owner's handler as message
 * what 15 with arg1 0, with the result list as obj. cachedBooks is filled lazily while holding
 * BaseApplication.lock and is then reused by later searches.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.util.Converter;

import java.util.ArrayList;
import java.util.Iterator;

final class SearchRunnable implements Runnable {
    SearchRunnable(BookshelfView bookshelfview, final String keyword) {
        super();
        this.owner = bookshelfview;
        this.keyword = keyword;
    }

    @Override
    public final void run() {
    	ArrayList<BookItem> searchBooks = new ArrayList<BookItem>();
        synchronized(BaseApplication.lock) {
            // The null check and the query run together under the lock, so concurrent searches
            // cannot both query. The first argument is true only when displayScreen is 0.
            if(this.owner.cachedBooks == null) {
            	this.owner.cachedBooks = this.owner.activity.getDataAccess().queryBookItems(this.owner.displayScreen==0, null, this.owner.activity.application.getCurrentUserId());
            }
        }
        
        // If the query returned null, no message is sent at all.
        if (this.owner.cachedBooks != null) {
        	Iterator<BookItem> iterator;
            // A keyword that contains Chinese is matched against the raw book name. Any other
            // keyword is matched against the name's pinyin, so "abc" finds a book whose pinyin
            // form contains "abc". Only the keyword is lowercased.
            if (Converter.containsChinese(this.keyword.toLowerCase())) {
                for (iterator = ((ArrayList<BookItem>) this.owner.cachedBooks).iterator(); iterator.hasNext();) {
                    BookItem book = (BookItem) iterator.next();
                    if (book.bookName.indexOf(keyword.toLowerCase()) >= 0) {
                        searchBooks.add(book);
                    }
                }
            } else {
                for (iterator = ((ArrayList<BookItem>) this.owner.cachedBooks).iterator(); iterator.hasNext();) {
                    BookItem book = (BookItem) iterator.next();
                    if (Converter.toPinyin(book.bookName).indexOf(keyword.toLowerCase()) >= 0) {
                        searchBooks.add(book);
                    }
                }
            }

            // Each run sends a new list, so earlier results are never changed by later searches.
            Message msg = new Message();
            msg.what = 15;
            msg.arg1 = 0;
            msg.obj = searchBooks;
            owner.handler.sendMessage(msg);
        }
    }

    private final String keyword;
    final BookshelfView owner;
}
