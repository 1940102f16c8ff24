/*
 * Caches decoded icons in a map guarded by the instance lock. load checks the cache, then
 * downloads and decodes outside the lock, and stores the result under the key. A null url, a
 * failed request or bytes that do not decode leave the key without an icon, so a later load tries
 * again.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jaltelio.QDReader.network.NetworkUtil;

import java.util.HashMap;

/**
 * Plugin icons by key, fetched once through the network layer.
 */
final class PluginIconCache {
    private final HashMap<String, Drawable> icons = new HashMap<String, Drawable>();

    final synchronized Drawable getDrawable(String key) {
        return icons.get(key);
    }

    final void load(Context context, String key, String url) {
        if (url == null || getDrawable(key) != null) {
            return;
        }
        byte[] data = NetworkUtil.requestBytes(context, url, null);
        if (data == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            synchronized (this) {
                icons.put(key, new BitmapDrawable(context.getResources(), bitmap));
            }
        }
    }
}
