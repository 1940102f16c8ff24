/*
 * Handles the result of a shake search on the handler's thread. For message 1 it closes the search
 * dialog, empties bookArray, and then either reports a failure or fills bookArray from bookJson's
 * Data array while recording each valid book through the data access layer. After the last entry
 * it stops, prepares and starts the activity's match player and calls showRecords. Other message
 * codes are ignored.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

final class ShakeHandler extends Handler {
   final ShakeActivity activity;

   ShakeHandler(ShakeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      switch(message.what) {
      case 1:
         if(this.activity.searchDialog != null) {
            this.activity.searchDialog.dismiss();
         }

         // The search is over whatever its outcome, so the next shake may search again.
         this.activity.shakeHandled = false;
         // bookArray is emptied before any check, so a failed or rejected search leaves an empty
         // list rather than the previous results.
         this.activity.bookArray = new JSONArray();
         // A null bookJson means nothing came back, so a long toast is shown instead of results.
         if(this.activity.bookJson == null) {
            Toast.makeText(this.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
            break;
         }

         // A Result of -1 goes to showError. A Result other than -1 or 0 ends with an empty list
         // and no message.
         if(this.activity.bookJson.optInt("Result") == -1) {
            this.activity.showError();
            break;
         }

         if(this.activity.bookJson.optInt("Result") == 0) {
            int index = 0;

            try {
               while(true) {
                  if(index >= this.activity.bookJson.optJSONArray("Data").length()) {
                     // The player, if present, is stopped, prepared and started in that order, and
                     // only then does showRecords draw the list.
                     if(ShakeActivity.getMatchPlayer(this.activity) != null) {
                        ShakeActivity.getMatchPlayer(this.activity).stop();
                        ShakeActivity.getMatchPlayer(this.activity).prepare();
                        ShakeActivity.getMatchPlayer(this.activity).start();
                     }
                     this.activity.showRecords();
                     break;
                  }

                  JSONObject book = this.activity.bookJson.optJSONArray("Data").optJSONObject(index);
                  this.activity.bookArray.put(book);
                  long bookId = book.optLong("BookId");
                  String bookName = book.optString("BookName");
                  String authorName = book.optString("AuthorName");
                  String categoryName = book.optString("CategoryName");
                  String recommendReason = book.optString("RecommendReason");
                  String bookStatus = book.optString("BookStatus");
                  // Each stored record is stamped with the current time in milliseconds, taken per
                  // entry.
                  long now = System.currentTimeMillis();
                  // A book without a valid id is shown but not recorded.
                  if(bookId <= 0L) {
                     ++index;
                     continue;
                  }

                  if(bookName == null) {
                     bookName = "";
                  }

                  if(authorName == null) {
                     authorName = "";
                  }

                  if(categoryName == null) {
                     categoryName = "";
                  }

                  if(recommendReason == null) {
                     recommendReason = "";
                  }

                  if(bookStatus == null) {
                     bookStatus = "";
                  }

                  this.activity.getDataAccess().insertRecord(bookId, bookName, authorName, categoryName, recommendReason, bookStatus, now);
                  ++index;
               }
            } catch (IllegalStateException e) {
               e.printStackTrace();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
         break;
      default:
         break;
      }
   }
}
