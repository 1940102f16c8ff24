/*
 * Launches the tapped plugin by its package and class name, but only when ImageCache reports it
 * ready. Otherwise the tap does nothing here.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.ImageCache;
import com.jaltelio.QDReader.model.PluginInfo;

final class PluginItemClickListener implements AdapterView.OnItemClickListener {
    final PluginActivity activity;

    PluginItemClickListener(PluginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
        PluginInfo pluginInfo = (PluginInfo) activity.pluginList.get(i);
        if (ImageCache.isPluginReady(activity, pluginInfo)) {
            Intent intent = new Intent();
            // An explicit component, so the intent reaches exactly that plugin's activity.
            intent.setClassName(pluginInfo.packageName, pluginInfo.className);
            activity.startActivity(intent);
        }
    }
}
