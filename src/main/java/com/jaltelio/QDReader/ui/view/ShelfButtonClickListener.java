/*
 * Binds one shelf row's button to its BookItem. A tap gets the fragment through
 * ShelfListAdapter.getFragment and asks the activity's menuHelper to show options for that book,
 * passing the fragment's manager.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader.model.BookItem;

/**
 * Opens the captured book through the activity's controller with the fragment's manager.
 */
final class ShelfButtonClickListener implements View.OnClickListener
{

    final ShelfListAdapter adapter;
    private final BookItem item;

    ShelfButtonClickListener(ShelfListAdapter bookslistadapter, BookItem bookitem)
    {
        super();
        adapter = bookslistadapter;
        item = bookitem;
    }

    public final void onClick(View view)
    {
        ShelfListAdapter.getFragment(adapter).activity.menuHelper.showBookOptions(ShelfListAdapter.getFragment(adapter).manager, item);
    }
}
