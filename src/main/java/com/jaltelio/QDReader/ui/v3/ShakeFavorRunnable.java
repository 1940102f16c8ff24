package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.network.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class ShakeFavorRunnable implements Runnable {
    ShakeFavorRunnable(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Advances before the request, so each run asks for the next page, even after a failed
        // one.
        activity.pageIndex++;
        String urlpath = "http://api.reader.example/BookStoreAPI/GetUserFavorNew.ashx?pageSize=" + String.valueOf(activity.retryCount) + "&pageIndex=" + String.valueOf(activity.pageIndex);
        // Blocks until the reply returns. A null reply or invalid JSON sends no message. Only
        // success posts what = 1 with the parsed object.
        String s = NetworkUtil.requestText(activity, urlpath);
        if (s != null) {
            try {
                activity.bookJson = new JSONObject(s);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = activity.bookJson;
                activity.handler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    final ShakeActivity activity;
}
