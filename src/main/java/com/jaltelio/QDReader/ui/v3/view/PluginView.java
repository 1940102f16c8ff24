package com.jaltelio.QDReader.ui.v3.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader_C2162767.R;

/**
 * One plugin tile: icon, status line and download progress. A tap opens the plugin when its
 * package is already downloaded, or offers to download it.
 */
public final class PluginView extends LinearLayout {
    Context context;
    int pluginId;
    PluginItem pluginItem;
    PluginInfoText info;
    PluginIconCache imageCache = new PluginIconCache();
    ImageView coverView;
    ProgressBar progressBar;
    TextView statusText;
    PluginDownloader downloader;
    boolean loading;
    private final Handler handler = new PluginMessageHandler(this);
    // The last icon that came from the network, shown on tiles whose own icon is not loaded yet.
    private static Drawable sharedIcon;

    /** What the plugin is: the version id, name, package address and kind (1 = installable app). */
    static final class PluginItem {
        int itemId;
        String itemName;
        String itemUrl;
        int itemType;
    }

    /** How the tile shows the plugin: icon key and address, and the idle status text. */
    static final class PluginInfoText {
        String iconKey;
        String imageUrl;
        String imageKey;
        String defaultStatus;
    }

    public PluginView(Context context, int pluginId, int itemId, String name, String url, int type, String iconUrl) {
        super(context);
        this.context = context;
        this.pluginId = pluginId;
        pluginItem = new PluginItem();
        pluginItem.itemId = itemId;
        pluginItem.itemName = name;
        pluginItem.itemUrl = url;
        pluginItem.itemType = type;
        info = new PluginInfoText();
        info.iconKey = "plugin_" + pluginId;
        info.imageUrl = iconUrl;
        info.imageKey = "plugin_" + pluginId + "_" + itemId;
        info.defaultStatus = name;
        downloader = new PluginDownloader(context, handler, pluginId);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        coverView = new ImageView(context);
        coverView.setBackgroundResource(R.drawable.icon_plugin);
        if (sharedIcon != null) {
            coverView.setBackgroundDrawable(sharedIcon);
        }
        addView(coverView);
        statusText = new TextView(context);
        statusText.setText(info.defaultStatus);
        addView(statusText);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new PluginViewClickListener(this));
        new Thread(new PluginToggleRunnable(this)).start();
    }

    static Handler getHandler(PluginView view) {
        return view.handler;
    }

    /**
     * Off the UI thread: fetches the tile icon, then lets PluginCheckRunnable tell whether the
     * downloaded package is current.
     */
    static void refreshPlugins(PluginView view) {
        view.imageCache.load(view.context, view.info.iconKey, view.info.imageUrl);
        if (view.imageCache.getDrawable(view.info.iconKey) != null) {
            view.handler.sendEmptyMessage(3);
        }
        new PluginCheckRunnable(view).run();
    }

    static void downloadPlugin(PluginView view) {
        new AlertDialog.Builder(view.context).setTitle("提示")
                .setMessage("插件“" + view.pluginItem.itemName + "”尚未下载，现在下载吗？")
                .setPositiveButton("下载", new DownloadClickListener(view))
                .setNegativeButton("取消", new CancelClickListener(view)).show();
    }

    /**
     * An installable plugin (type 1) goes to the package installer; any other kind is opened by
     * the system as a file of its own type.
     */
    static void openPlugin(PluginView view, String name, int type) {
        java.io.File file = PluginDownloader.packageFile(view.context, view.pluginId, name);
        // The package is handed over through the app's provider (BookProvider), with leave to read it.
        android.net.Uri uri = android.net.Uri.parse(((BaseApplication) view.context.getApplicationContext()).getContentUriBase()
                + "plugins/" + android.net.Uri.encode(file.getName()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (type == 1) {
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setData(uri);
        }
        try {
            view.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            view.updateStatus("无法打开插件");
        }
    }

    static void cacheDrawable(Drawable drawable) {
        sharedIcon = drawable;
    }

    public final void updateStatus(String status) {
        statusText.setText(status);
        // A finished download makes the package the one the tile opens next time.
        if (PluginDownloader.STATUS_DONE.equals(status)) {
            info.defaultStatus = pluginItem.itemName;
        }
    }
}
