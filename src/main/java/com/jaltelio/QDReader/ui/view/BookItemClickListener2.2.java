package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader.model.BookItem;

/**
 * Opens the captured book through the activity's controller with the fragment's manager.
 */
final class BookItemClickListener2 implements View.OnClickListener
{

    final BookListAdapter adapter;
    private final BookItem item;

    BookItemClickListener2(BookListAdapter bookslistadapter, BookItem bookitem)
    {
        super();
        adapter = bookslistadapter;
        item = bookitem;
    }

    public final void onClick(View view)
    {
        BookListAdapter.getFragment(adapter).activity.controller.openBook(BookListAdapter.getFragment(adapter).manager, item);
    }
}
