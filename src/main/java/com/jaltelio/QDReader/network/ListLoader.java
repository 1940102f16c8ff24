/*
 * Posts the device id, the current user id and every reader setting named in KEYS, each read from
 * the settings store, to the server as one form. It then reports whether the server accepted them.
 */
package com.jaltelio.QDReader.network;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.ui.BaseActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** Uploads the user's reader settings, so the server keeps them with the account. */
public final class ListLoader {

    /**
     * Each key becomes a form field of the same name; a setting that was never stored goes out as
     * an empty string.
     */
    static final String[] KEYS = { "SettingFontSize", "SettingLineHeight", "SettingFontColor", "SettingBackColor", "SettingBackImage",
            "SettingIsNight", "SettingFullScreen", "SettingBrightness", "SettingScreenOrientation", "SettingPageSwitch", "SettingBig5",
            "SettingVolumeKeyPage", "SettingAutoScroll", "SettingMainScreen", "SettingSortField", "SettingListType" };

    final BaseActivity activity;

    public ListLoader(BaseActivity activity) {
        this.activity = activity;
    }

    /** Sends the settings; true when the server took them. */
    public boolean needsRefresh() {

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("DeviceId", String.valueOf(activity.application.deviceId)));
        params.add(new BasicNameValuePair("UserId", String.valueOf(activity.application.getCurrentUserId())));

        for (String key : KEYS)
            params.add(new BasicNameValuePair(key, SettingsStore.getString(activity.getDataAccess(), key, "")));

        // The post runs on the calling thread and blocks it until the reply arrives or a timeout
        // ends it.
        JSONObject json = JsonRequest.parse(NetworkUtil.post(activity, "http://api.reader.example/api/UploadUserSetting.ashx", params));
        // Only Result 0 counts as success; a failed request, an unparsable reply or a missing
        // Result (read as -1) all give false.
        return json != null && json.optInt("Result", -1) == 0;
    }
}
