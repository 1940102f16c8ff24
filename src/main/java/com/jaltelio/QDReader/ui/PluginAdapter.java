/*
 * Lists the plugins in PluginActivity's pluginList, showing name, version, install state and an
 * icon for each row. Views are recycled through a PluginViewHolder in the view tag. Install state
 * comes from ImageCache.getPackageInfo, and icons load through an ImageLoader that shows a
 * placeholder until they arrive.
 */
package com.jaltelio.QDReader.ui;

import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.model.ImageCache;
import com.jaltelio.QDReader.model.PluginInfo;
import com.jaltelio.QDReader.network.ImageLoader;
import com.jaltelio.QDReader_C2162767.R;

final class PluginAdapter extends BaseAdapter {
    final PluginActivity activity;
    final LayoutInflater inflater;
    final ImageLoader imageLoader;

    public PluginAdapter(PluginActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        imageLoader = new ImageLoader(this.activity);
        // Drawn in the icon view until the remote image is loaded.
        imageLoader.placeholderId = R.drawable.icon_plugin;
    }

    @Override
    public final int getCount() {
        return activity.pluginList.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns the boxed position, not the PluginInfo; click handling reads pluginList
        // directly.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        PluginViewHolder holder;
        // A new row is inflated only when there is no view to recycle.
        if (view == null) {
            view = inflater.inflate(R.layout.plugin_item, null);
            holder = new PluginViewHolder();
            holder.name = (TextView) view.findViewById(R.id.plugin_name);
            holder.install = (TextView) view.findViewById(R.id.plugin_install);
            holder.icon = (ImageView) view.findViewById(R.id.plugin_icon);
            holder.version = (TextView) view.findViewById(R.id.plugin_version);
            view.setTag(holder);
        } else {
            holder = (PluginViewHolder) view.getTag();
        }

        PluginInfo pluginInfo = (PluginInfo) activity.pluginList.get(i);
        holder.name.setText(pluginInfo.name);
        holder.version.setText(pluginInfo.version);
        // Checks for the plugin's package against its minVersion; a null result gets the first
        // label and any package found gets the second.
        PackageInfo packageInfo = ImageCache.getPackageInfo(activity, pluginInfo.packageName, pluginInfo.minVersion);
        if (packageInfo == null) {
            holder.install.setText("\u672a\u5b89\u88c5");
        } else {
            holder.install.setText("\u5df2\u5b89\u88c5");
        }
        // The icon URL is built from a fixed base path, the plugin's iconName and a .png suffix.
        imageLoader.load((new StringBuilder("http://images.example/imgs/plugin/")).append
                (pluginInfo.iconName).append(".png").toString(), holder.icon);
        return view;
    }
}
