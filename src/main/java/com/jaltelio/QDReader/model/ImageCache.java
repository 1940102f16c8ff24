/*
 * Reads the stored plugin list from settings as JSON and asks the PackageManager whether each
 * plugin app is installed at a high enough version. Nothing is cached in the class, so each call
 * reads the setting or queries the package again.
 */
package com.jaltelio.QDReader.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.ui.BaseApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin list kept from the last fetch (setting "SettingPluginList") and the installed state
 * of each plugin app.
 */
public final class ImageCache {
    private ImageCache() {
    }

    /** The installed package, or null when it is missing or older than minVersion. */
    public static PackageInfo getPackageInfo(Context context, String packageName, int minVersion) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // versionCode must be at least minVersion; with a minVersion of 0, any installed
            // version counts.
            return info.versionCode >= minVersion ? info : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isPluginReady(Context context, PluginInfo plugin) {
        return getPackageInfo(context, plugin.packageName, plugin.minVersion) != null;
    }

    /** The stored list of Data[{Name, Version, PackageName, MinVersion, IconName, ClassName}]. */
    public static List<PluginInfo> load(BaseApplication application) {
        List<PluginInfo> plugins = new ArrayList<PluginInfo>();
        // With no stored setting the text is "[]", which gives an empty list.
        String text = SettingsStore.getSetting(application.getDataAccess(), "SettingPluginList", "[]");
        try {
            JSONArray list = new JSONArray(text);
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                PluginInfo plugin = new PluginInfo();
                plugin.name = json.optString("Name");
                plugin.version = json.optString("Version");
                plugin.packageName = json.optString("PackageName");
                // Missing keys give "" for the text fields and 0 for MinVersion.
                plugin.minVersion = json.optInt("MinVersion");
                plugin.iconName = json.optString("IconName");
                plugin.className = json.optString("ClassName");
                plugins.add(plugin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plugins;
    }
}
