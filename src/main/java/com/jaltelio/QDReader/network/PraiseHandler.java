/*
 * Receives the praise tasks' results on the UI thread and picks a toast text: the failure text
 * when obj is null, the success text for the message kind when Result is 0, otherwise the server's
 * Message. It then clears the helper's pending flag and schedules a reader refresh.
 */
package com.jaltelio.QDReader.network;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

/** UI-thread end of the praise tasks: what 1 = one praise sent, 2 = batch sent; obj = reply or null. */
final class PraiseHandler extends Handler {

    final ReadPraiseHelper helper;

    PraiseHandler(ReadPraiseHelper helper) {
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message msg) {

        JSONObject json = (JSONObject) msg.obj;
        String text;

        if (json == null)
            text = "赞失败，请检查网络";
        else if (json.optInt("Result", -1) == 0)
            text = msg.what == 2 ? "批量赞成功" : "赞成功";
        else
            text = json.optString("Message", "赞失败");

        helper.pending = false;
        Toast.makeText(helper.activity, text, Toast.LENGTH_SHORT).show();
        helper.activity.reader.scheduleRefresh();
    }
}
