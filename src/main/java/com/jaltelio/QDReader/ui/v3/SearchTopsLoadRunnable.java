/*
 * Fetches the search-tops JSON inside run and hands it to the activity's handler in a message
 * whose what is 1, so the handler processes the result on its own thread.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import org.json.JSONObject;

final class SearchTopsLoadRunnable implements Runnable {
   final SearchMainActivity activity;

   SearchTopsLoadRunnable(SearchMainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      // This call waits on the network, so running it on the UI thread would block the UI.
      JSONObject result = this.activity.netHelper.fetchJson("http://api.reader.example/BookStoreAPI/GetSearchTops.ashx", "UTF-8");
      Message message = new Message();
      message.what = 1;
      message.obj = result;
      this.activity.handler.sendMessage(message);
   }
}
