/*
 * Opens the tapped book and logs a GetUserRecommend event with its id, looking the book up in the
 * owning list's books array.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class BookListItemClickListener implements AdapterView.OnItemClickListener {
    final BookStore_UserCenter_BookList bookList;

    BookListItemClickListener(BookStore_UserCenter_BookList bookList) {
        this.bookList = bookList;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows shift positions, so one header with position 3 maps to books index 2.
        int i = position - bookList.listView.getHeaderViewsCount();
        int bookId = 0;
        try {
            JSONObject jsonObject = bookList.books.getJSONObject(i);
            bookId = jsonObject.getInt("BookId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed lookup leaves bookId at 0, so no book opens, but the event is still tracked
        // with "0".
        if (bookId > 0) {
            bookList.openBook(bookId);
        }
        bookList.activity.trackEvent("GetUserRecommend", "", "", "GetBook", String.valueOf(bookId), bookList.activity.application.source);
    }
}
