/*
 * Loads the user info JSON in the background and passes it to the profile's handler as message
 * code 1, with the JSON in obj.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONObject;

final class ProfileInfoRunnable implements Runnable {
    final BookStore_UserCenter_Profile profile;

    ProfileInfoRunnable(BookStore_UserCenter_Profile profile) {
        this.profile = profile;
    }

    @Override
    public final void run() {
        JSONObject json = profile.adLoader.loadUserInfo();
        
        Message msg = new Message();
        msg.what = 1;
        msg.obj = json;
        profile.handler.sendMessage(msg);
    }
}
