/*
 * Tapping a plugin opens it when its package file already exists for the plugin id and item name.
 * Otherwise it starts the download.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.view.View.OnClickListener;


final class PluginViewClickListener implements OnClickListener {
	final PluginView owner;

	PluginViewClickListener(PluginView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (!PluginDownloader.packageFile(owner.context, owner.pluginId,
				owner.pluginItem.itemName).exists()) {
			PluginView.downloadPlugin(owner);
		} else
			PluginView.openPlugin(owner, owner.pluginItem.itemName, owner.pluginItem.itemType);
	}
}
