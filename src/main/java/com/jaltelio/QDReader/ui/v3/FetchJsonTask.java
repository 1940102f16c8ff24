/*
 * When run, this loads JSON from the given URL as UTF-8 through the activity's loader, then posts
 * it to the activity's handler as a message with what 0, so the result is handled where that
 * handler runs.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import org.json.JSONObject;

final class FetchJsonTask implements Runnable {

    final HotBookActivity activity;
    private final String url;

    FetchJsonTask(HotBookActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        JSONObject jsonObject = activity.loader.fetchJson(url, "UTF-8");
        Message msg = new Message();
        msg.what = 0;
        msg.obj = jsonObject;
        activity.handler.sendMessage(msg);
    }
}
