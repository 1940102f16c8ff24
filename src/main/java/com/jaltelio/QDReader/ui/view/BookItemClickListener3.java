/*
 * Turns a tapped list position into an index into the search results, opens that result's book
 * when its id is positive, then logs the tap.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * Opens the book of a tapped search result; header rows (no-result notice, ad) are skipped.
 */
final class BookItemClickListener3 implements AdapterView.OnItemClickListener {

    final SearchBookView_BookStore_BookList list;

    BookItemClickListener3(SearchBookView_BookStore_BookList list) {
        this.list = list;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come first in the list, so with one header, position 3 maps to result 2.
        int index = position - list.listView.getHeaderViewsCount();
        // Header taps, a null result array and out-of-range indexes return before any tracking.
        if (index < 0 || list.searchResults == null || index >= list.searchResults.length()) {
            return;
        }
        JSONObject item = list.searchResults.optJSONObject(index);
        // A missing item or missing BookId gives 0, which opens nothing but is still tracked as
        // "0".
        int bookId = item == null ? 0 : item.optInt("BookId", 0);
        if (bookId > 0) {
            list.openBook(bookId);
        }
        list.activity.trackEvent("Search", list.keyword, String.valueOf(index), "GetBook",
                String.valueOf(bookId), list.activity.application.source);
    }
}
