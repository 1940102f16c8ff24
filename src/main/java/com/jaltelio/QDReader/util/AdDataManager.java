package com.jaltelio.QDReader.util;

import android.content.Context;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.model.BookCategory2;
import com.jaltelio.QDReader.model.PayInfo;
import com.jaltelio.QDReader.network.NetworkUtil;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad and client configuration of the server: {Result, DayRecommend, AD[], TopList[],
 * ChannelList[], UserLevel, AlipayPartner, AlipaySeller, EnableCPA...}. Readers get the copy kept
 * in setting "SettingAdData" at once (screens ask on the UI thread); the first manager of a
 * process refreshes it from the server in the background.
 */
public final class AdDataManager {

    static final String URL = "http://api.reader.example/BookStoreAPI/GetAdConfig.ashx";

    private static JSONObject data;
    private static boolean refreshed;
    final Context context;
    final SettingsStore2 store;

    public AdDataManager(Context context) {

        this.context = context.getApplicationContext();
        this.store = ((BaseApplication) this.context).getDataAccess();

        synchronized (AdDataManager.class) {

            if (data == null) {
                try {
                    String cached = SettingsStore.getString(store, "SettingAdData", "");
                    data = cached.length() == 0 ? null : new JSONObject(cached);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!refreshed) {
                refreshed = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }).start();
            }
        }
    }

    void refresh() {

        String body = NetworkUtil.requestString(context, URL);

        try {
            JSONObject json = body == null ? null : new JSONObject(body.trim());

            if (json != null && json.optInt("Result", -1) == 0) {
                synchronized (AdDataManager.class) {
                    data = json;
                }
                SettingsStore.putString(store, "SettingAdData", json.toString());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The whole configuration, or null before it has ever loaded. */
    public JSONObject getAdData() {
        synchronized (AdDataManager.class) {
            return data;
        }
    }

    public String getString(String key) {
        JSONObject json = getAdData();
        return json == null || !json.has(key) ? null : json.optString(key);
    }

    /** -1 while unknown. */
    public int getUserLevel() {
        JSONObject json = getAdData();
        return json == null ? -1 : json.optInt("UserLevel", 0);
    }

    private ArrayList<BookCategory2> categories(String key) {

        ArrayList<BookCategory2> list = new ArrayList<BookCategory2>();
        JSONObject json = getAdData();
        JSONArray array = json == null ? null : json.optJSONArray(key);

        for (int i = 0; array != null && i < array.length(); i++) {

            JSONObject item = array.optJSONObject(i);
            BookCategory2 category = new BookCategory2();
            category.categoryId = item.optString("CategoryId");
            category.categoryName = item.optString("CategoryName");
            category.gender = item.optString("Gender");
            list.add(category);
        }

        return list;
    }

    /** Top lists of the book store. */
    public ArrayList getCategories() {
        return categories("TopList");
    }

    /** Channels of the book store. */
    public ArrayList getAdList() {
        return categories("ChannelList");
    }

    /** Alipay partner and seller ids, or null before the configuration has loaded. */
    public static PayInfo getPayInfo() {

        JSONObject json;

        synchronized (AdDataManager.class) {
            json = data;
        }

        if (json == null)
            return null;

        PayInfo info = new PayInfo();
        info.partner = json.optString("AlipayPartner");
        info.seller = json.optString("AlipaySeller");
        return info;
    }
}
