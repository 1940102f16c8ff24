package com.jaltelio.QDReader.ui.view;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * "推荐" page of the last-page screen: books related to the one just finished.
 */
public class LastPageRecommendView extends LinearLayout {

    final int bookId;
    private final BookStore_BookList bookList;

    public LastPageRecommendView(Activity activity, int bookId) {
        super(activity);
        this.bookId = bookId;
        bookList = new BookStore_BookList(activity);
        bookList.setFilter("LastPageRecommend", String.valueOf(bookId));
        bookList.setAdPositionMark("lastpage");
        addView(bookList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
    }

    /** Loads the list the first time the page is shown. */
    public final void show() {
        if (!bookList.loaded) {
            bookList.loaded = true;
            bookList.clearCache();
            bookList.setFooter("http://api.bookstore.example/BookStoreAPI/GetRelatedBooks.ashx?BookId=" + bookId, null);
            bookList.setNoMoreData();
            bookList.loadData();
        }
    }
}
