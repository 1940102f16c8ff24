/*
 * Fetches a plugin package and saves it under the app's plugins folder. startDownload starts a
 * thread that runs download. download sends progress 0, requests the bytes and writes them to the
 * file that packageFile names. Whether or not that worked, it then sends progress 1 and then the
 * status. The status stays the failure text when the request returns null or the write throws.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.network.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a plugin package into the app's files and reports to the tile's handler: message 1
 * with the progress as a Double fraction, message 2 with the status text.
 */
final class PluginDownloader {
    static final String STATUS_DONE = "下载完成";
    private final Context context;
    private final Handler handler;
    private final int pluginId;

    PluginDownloader(Context context, Handler handler, int pluginId) {
        this.context = context;
        this.handler = handler;
        this.pluginId = pluginId;
    }

    /**
     * The file name starts with the plugin id, so plugin 7 with item name a.apk gives
     * plugins/7_a.apk. openPlugin builds the same path to find the file it opens.
     */
    static File packageFile(Context context, int pluginId, String name) {
        return new File(new File(context.getFilesDir(), "plugins"), pluginId + "_" + name);
    }

    final void startDownload(PluginView.PluginItem item) {
        new Thread(new PluginDownloadRunnable(this, item)).start();
    }

    final void download(PluginView.PluginItem item) {
        handler.sendMessage(Message.obtain(handler, 1, Double.valueOf(0.0)));
        byte[] data = NetworkUtil.requestBytes(context, item.itemUrl, null);
        String status = "下载失败，请检查网络";
        if (data != null) {
            File file = packageFile(context, pluginId, item.itemName);
            file.getParentFile().mkdirs();
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
                status = STATUS_DONE;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        handler.sendMessage(Message.obtain(handler, 1, Double.valueOf(1.0)));
        handler.sendMessage(Message.obtain(handler, 2, status));
    }
}
