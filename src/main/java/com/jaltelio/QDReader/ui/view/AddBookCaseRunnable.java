/*
 * Runs off the UI thread: calls BookCacheHelper.shareBookSettings for the shown book and title,
 * records a tracking event, then reports to the view's handler with message code 2, carrying the
 * helper's result code and the shelf flag.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import com.jaltelio.QDReader.model.BookCacheHelper;

final class AddBookCaseRunnable implements Runnable {
    private final boolean addToShelf;
    final ShowBookView view;

    AddBookCaseRunnable(ShowBookView view, boolean addToShelf) {
        this.view = view;
        this.addToShelf = addToShelf;
    }

    @Override
    public final void run() {
        int errCode = BookCacheHelper.shareBookSettings(view.activity.application, view.bookId, view.bookNameView.getText().toString());
        view.activity.trackEvent("GetBook", String.valueOf(view.bookId), "", 
        		"AddBookCase", String.valueOf(view.bookId), view.activity.application.source);
        
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = errCode;
        // A Message carries only ints here, so the boolean travels as 1 for true and 0 for false.
        msg.arg2 = addToShelf ? 1 : 0;

        view.handler.sendMessage(msg);
    }
}
