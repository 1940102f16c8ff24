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
        String urlpath = "http://api.reader.example/BookStoreAPI/GetUserFavorNew.ashx?pageSize=" + String.valueOf(activity.pageSize) + "&pageIndex=" + String.valueOf(activity.pageIndex);
        // Blocks until the reply returns. Every outcome posts what = 1; a null reply or invalid
        // JSON leaves bookJson null, which the handler reports.
        String s = NetworkUtil.requestText(activity, urlpath);
        activity.bookJson = null;
        if (s != null) {
            try {
                activity.bookJson = new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Message msg = new Message();
        msg.what = 1;
        msg.obj = activity.bookJson;
        activity.handler.sendMessage(msg);
    }

    final ShakeActivity activity;
}
