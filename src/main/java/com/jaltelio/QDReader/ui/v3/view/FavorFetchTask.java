/*
 * Requests the user's favor list as JSON decoded as UTF-8 and passes the result to the record
 * view's handler in a message with what set to 1.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Message;

import org.json.JSONObject;

final class FavorFetchTask implements Runnable {
    final ScanRecordView recordView;

    FavorFetchTask(ScanRecordView view) {
        recordView = view;
    }

    @Override
    public final void run() {
        JSONObject json = recordView.bookLoader.requestJson("http://api.bookstore.example/BookStoreAPI/GetUserFavorNew.ashx", "UTF-8");
        android.os.Message msg = new android.os.Message();
        msg.what = 1;
        msg.obj = json;
        recordView.handler.sendMessage(msg);
    }
}
