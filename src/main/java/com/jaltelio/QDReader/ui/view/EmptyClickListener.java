/*
 * Handles clicks on the bookshelf's empty-state and sync buttons by view id: the empty button
 * opens the controller's file browser for the category, and the sync button opens the auto-sync
 * dialog.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class EmptyClickListener implements android.view.View.OnClickListener
{
    final BookCaseThumbView bookCaseView;

    EmptyClickListener(BookCaseThumbView bookcaseview)
    {
        super();
        bookCaseView = bookcaseview;
    }

    @Override
    public final void onClick(View v)
    {
        if(v.getId() == R.id.booksview_thumb_empty_button) {
             bookCaseView.controller.openFileBrowser(bookCaseView.category.id);
        }else if(v.getId() == R.id.booksview_syncbookcase_btn){
             bookCaseView.controller.showAutoSyncDialog();
        }
    }

}
