package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * what 1: the user info loaded by ProfileInfoRunnable (Result 0 fills the profile, -1 means not
 * signed in and leaves the sign-in panel, anything else is a load failure).
 */
final class ProfileHandler extends Handler {

    final BookStore_UserCenter_Profile profile;

    ProfileHandler(BookStore_UserCenter_Profile profile) {
        this.profile = profile;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 1 || profile.activity.isFinishing()) {
            return;
        }
        JSONObject json = (JSONObject) msg.obj;
        int result = json == null ? -100 : json.optInt("Result", -100);
        if (result == 0) {
            JSONObject data = json.optJSONObject("Data");
            profile.userInfo = data != null ? data : json;
            BookStore_UserCenter_Profile.refreshUserInfo(profile);
            // Recommended books for the gallery, when the server sends any.
            profile.galleryArray = profile.userInfo.optJSONArray("BookList");
            if (profile.galleryArray != null && profile.galleryArray.length() > 0) {
                profile.galleryView.setVisibility(View.VISIBLE);
                BookStore_UserCenter_Profile.initGallery(profile);
                if (profile.galleryAdapter != null) {
                    profile.galleryAdapter.notifyDataSetChanged();
                }
            }
        } else if (result == -1) {
            profile.userInfo = null;
            profile.rootView.getChildAt(0).setVisibility(View.VISIBLE);
            profile.rootView.getChildAt(1).setVisibility(View.GONE);
            // The sign-in button of the first panel goes to the profile's click listener.
            View login = profile.rootView.findViewById(com.jaltelio.QDReader_C2162767.R.id.login);
            login.setVisibility(View.VISIBLE);
            login.setOnClickListener(profile.clickListener);
        } else {
            Toast.makeText(profile.activity, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}
