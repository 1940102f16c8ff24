/*
 * Sends the feedback form to the feedback server on a background thread. It builds form parameters
 * from the screen's two text fields and the application's user and device fields, posts them, and
 * reduces the reply to a 1 or 0 message for FeedBackActivity's handler.
 */
package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.network.NetworkUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Posts the typed feedback and contact with the user, version and device; the handler gets what 1
 * when the server took it ({success: 1}), what 0 otherwise.
 */
final class FeedbackSubmitTask implements Runnable {
    /**
     * Form posts go to this endpoint.
     */
    static final String URL = "http://feedback.reader.example/api/AddFeedBack.ashx";

    final FeedBackActivity activity;

    FeedbackSubmitTask(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", String.valueOf(activity.application.getCurrentUserId())));
        params.add(new BasicNameValuePair("content", activity.feedbackEdit.getText().toString()));
        params.add(new BasicNameValuePair("contact", activity.contactEdit.getText().toString()));
        params.add(new BasicNameValuePair("version", activity.application.versionName));
        // Model and OS version are joined with a bar, e.g. model "M1" and OS "4.4" give "M1|4.4".
        params.add(new BasicNameValuePair("device", activity.application.deviceModel + "|" + activity.application.osVersion));
        params.add(new BasicNameValuePair("source", activity.application.source));
        // Starts at 0, so a null reply, a reply that is not JSON, a network exception or any other
        // "success" value all report 0.
        int result = 0;
        try {
            String reply = NetworkUtil.post(activity, URL, params);
            // optInt with default 0 means a reply without "success" counts as failure.
            if (reply != null && new JSONObject(reply).optInt("success", 0) == 1) {
                result = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent on every path, including after a caught exception, so the handler always gets a
        // result.
        FeedBackActivity.getHandler(activity).sendEmptyMessage(result);
    }
}
