package com.jaltelio.QDReader.network;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** Reports this install (device, channel, version) to the server, once and again after a login. */
public final class PackageInfoUpdater {

    final BaseApplication application;
    private ArrayList<NameValuePair> params;

    public PackageInfoUpdater(BaseApplication application) {
        this.application = application;
    }

    /** Collects the install's details. */
    public void prepare() {

        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("DeviceId", String.valueOf(application.deviceId)));
        params.add(new BasicNameValuePair("Channel", String.valueOf(application.channel)));
        params.add(new BasicNameValuePair("Source", String.valueOf(application.source)));
        params.add(new BasicNameValuePair("VersionCode", String.valueOf(application.versionCode)));
        params.add(new BasicNameValuePair("VersionName", String.valueOf(application.versionName)));
        params.add(new BasicNameValuePair("OsVersion", String.valueOf(application.osVersion)));
        params.add(new BasicNameValuePair("Model", String.valueOf(application.deviceModel)));
        params.add(new BasicNameValuePair("UserId", String.valueOf(application.getCurrentUserId())));
    }

    private boolean send(String url) {

        if (params == null)
            prepare();

        JSONObject json = JsonRequest.parse(NetworkUtil.post(application, url, params));
        return json != null && json.optInt("Result", -1) == 0;
    }

    /**
     * First report of the install, on its own thread (the service calls this on the UI thread);
     * marks "IsAddPackageInfo" once the server took it.
     */
    public void addPackageInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (send("http://api.reader.example/api/AddPackageInfo.ashx"))
                    SettingsStore.putString(application.getDataAccess(), "IsAddPackageInfo", "1");
            }
        }).start();
    }

    /** Tells the server which user now uses this install. */
    public void update() {
        prepare();
        send("http://api.reader.example/api/UpdatePackageInfo.ashx");
    }
}
