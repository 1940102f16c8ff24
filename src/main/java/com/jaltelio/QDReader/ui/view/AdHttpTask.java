package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import com.jaltelio.QDReader.network.BookDataLoader;

import org.json.JSONObject;

/**
 * Runs an ad's "HttpRequest" action: a reply carrying a further Action goes back as message 1,
 * anything else as message 2 with the text to show.
 */
final class AdHttpTask implements Runnable {

    final AdView adView;
    final String url;

    AdHttpTask(AdView adView, String url) {
        this.adView = adView;
        this.url = url;
    }

    @Override
    public final void run() {
        JSONObject reply = new BookDataLoader(adView.activity).requestJson(url, "UTF-8");
        Message msg = new Message();
        if (reply != null && reply.has("Action")) {
            msg.what = 1;
            msg.obj = reply;
        } else {
            msg.what = 2;
            msg.obj = reply == null ? "联网失败，请检查网络" : reply.optString("Message", "");
        }
        adView.handler.sendMessage(msg);
    }
}
