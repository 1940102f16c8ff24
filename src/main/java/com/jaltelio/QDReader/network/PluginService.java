package com.jaltelio.QDReader.network;

import android.app.Activity;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.ui.BaseApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/** Fetches the plugin list. */
public final class PluginService {

    /**
     * Stores the server's Data[{Name, Version, PackageName, MinVersion, IconName, ClassName}] as
     * JSON text in setting "SettingPluginList"; false when no list came.
     */
    public static boolean fetchPlugins(Activity activity) {

        JSONObject json = new BookDataLoader(activity).requestJson("http://api.reader.example/api/GetPlugins.ashx");
        JSONArray list = json == null || json.optInt("Result", -1) != 0 ? null : json.optJSONArray("Data");

        if (list == null)
            return false;

        SettingsStore.putString(((BaseApplication) activity.getApplication()).getDataAccess(), "SettingPluginList", list.toString());
        return true;
    }
}
