/*
 * Background task that calls the ExchangeDuShuQuan endpoint with the profile's actionCode and
 * shows the server's Message text as a long toast. It reaches the profile through the
 * ExchangeClickListener and ProfileClickListener accessors.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Looper;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

final class ExchangeDuShuQuanRunnable implements Runnable {
    final ExchangeClickListener owner;

    ExchangeDuShuQuanRunnable(ExchangeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        JSONObject result = ProfileClickListener.getProfile(ExchangeClickListener.getOwner(owner)).adLoader
                .requestJson("http://api.reader.example/BookStoreAPI/ExchangeDuShuQuan.ashx?actionCode="
                + ProfileClickListener.getProfile(ExchangeClickListener.getOwner(owner)).actionCode, "UTF-8");
        // A reply without a Message key throws JSONException, which is only logged, so the user
        // sees nothing.
        try {
            String message = result.getString("Message");
            if (message != null) {
                // The toast is posted to the UI thread; this pool thread is free again at once.
                ProfileClickListener.getProfile(ExchangeClickListener.getOwner(owner)).activity.toastHelper.show(ProfileClickListener.getProfile(ExchangeClickListener.getOwner(owner)).getContext(), message, Toast.LENGTH_LONG);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
