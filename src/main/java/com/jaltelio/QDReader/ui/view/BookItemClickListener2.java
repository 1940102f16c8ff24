/*
 * Handles taps on the owner's book list by mapping the tapped row to an entry of the owner's JSON
 * book array, reading its "BookId", opening the book when that id is positive, and logging a
 * tracking event for every tap on a non-header row.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class BookItemClickListener2 implements AdapterView.OnItemClickListener
{
    final BookStore_BookList owner;

    BookItemClickListener2(BookStore_BookList bookstore_booklist)
    {
        owner = bookstore_booklist;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        int pos = 0;
        // Header rows come first, so with two headers a tap at position 2 maps to index 0, and
        // header taps give a negative index and are ignored.
        pos = position - owner.bookList.getHeaderViewsCount();
        int bookID;

        if (pos >= 0)
        {
        	bookID = 0;
        	try
        	{
        		JSONObject item = owner.bookItems.getJSONObject(pos);
        		bookID = item.getInt("BookId");
        	}
        	catch (Exception ex)
        	{
        		ex.printStackTrace();
        	}

        	if (bookID > 0)
        		owner.openBook(bookID);
        	// Tracking runs even when the lookup failed and the id stayed 0.
        	owner.activity.trackEvent(owner.filterKey, owner.filterValue, 
        			String.valueOf(position), "GetBook", String.valueOf(bookID), owner.activity.application.source);
        }
    }
}
