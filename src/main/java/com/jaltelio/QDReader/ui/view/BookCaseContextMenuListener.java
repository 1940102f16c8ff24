/*
 * Builds the long-press menu for a bookshelf list entry by mapping the pressed list position back
 * to a book in the view's current list and passing it, with the controller, to the activity's menu
 * helper.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.BookItem;

final class BookCaseContextMenuListener implements View.OnCreateContextMenuListener
{
    final BookCaseThumbView bookCaseView;

    BookCaseContextMenuListener(BookCaseThumbView bookcaseview)
    {
        super();
        bookCaseView = bookcaseview;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

        // Header rows count toward info.position, so they are subtracted first; with one header,
        // position 3 reads currentBooks index 2.
        BookItem book = (BookItem)bookCaseView.currentBooks.get(info.position
                - bookCaseView.listView.getHeaderViewsCount());
        
        bookCaseView.activity.menuHelper.showBookOptions(bookCaseView.controller, book);
    }
}
