/*
 * Opens the book at the tapped position of the activity's bookList and logs a tracking event for
 * the tap.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.BookItem;

final class ShakeItemClickListener implements AdapterView.OnItemClickListener {
   final ShakeActivity activity;

   ShakeItemClickListener(ShakeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The id is narrowed to int. Entries with an id of 0 or less are not opened, but the event
      // is still tracked with that id and position.
      int bookId = (int)((BookItem)this.activity.bookList.get(position)).bookId;
      if(bookId > 0) {
         this.activity.openBook(bookId);
      }

      this.activity.trackEvent("ShakeRecord", "", String.valueOf(position), "GetBook", String.valueOf(bookId), this.activity.application.channel);
   }
}
