package com.jaltelio.QDReader.plugin;

import com.jaltelio.QDReader.network.NetworkUtil;

import org.json.JSONObject;

/** Asks the server whether an item of a plugin is current. Call off the UI thread. */
public final class PluginChecker {

    final int pluginId;

    public PluginChecker(int pluginId) {
        this.pluginId = pluginId;
    }

    /** True when the server answers Result 0 with IsUpToDate 1; false on any failure. */
    public boolean isUpToDate(int itemId) {

        String body = NetworkUtil.requestString(null, "http://api.reader.example/api/CheckPluginItem.ashx?PluginId=" + pluginId + "&ItemId=" + itemId);

        try {
            JSONObject json = body == null ? null : new JSONObject(body.trim());
            return json != null && json.optInt("Result", -1) == 0 && json.optInt("IsUpToDate") == 1;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
