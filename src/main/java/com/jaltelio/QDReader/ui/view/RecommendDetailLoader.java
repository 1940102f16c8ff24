/*
 * Fetches the recommendation detail page for the owner's channel and selected position, stores the
 * parsed reply in owner.detailJson and, when its Result is 0, sends it to the owner's handler as a
 * message with what set to 1.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import com.jaltelio.QDReader.network.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class RecommendDetailLoader implements Runnable {
    
    final BookStoreChannelView owner;
    
    RecommendDetailLoader(BookStoreChannelView channelView) {
        owner = channelView;
    }

    public final void run() {
        // A non-numeric channelId throws NumberFormatException out of run before any request is
        // made.
        int parseint = Integer.parseInt(owner.channelId);
        String url = "http://api.bookstore.example/BookStoreAPI/GetRecommendDetail.ashx?GroupId=129&PageIndex="
                + owner.selectedPosition + "&ChannelId=" + parseint;
        String response = NetworkUtil.request(owner.activity, url);
        // A null reply ends the run with no message sent, as does a parse failure below.
        if (response == null)
            return;
        try {
            owner.detailJson = new JSONObject(response);
            if (owner.detailJson.optInt("Result") == 0) {
                Message message = new Message();
                message.what = 1;
                message.obj = owner.detailJson;
                owner.handler.sendMessage(message);
            }
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }
}
