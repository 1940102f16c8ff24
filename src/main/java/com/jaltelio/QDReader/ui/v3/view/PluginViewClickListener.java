package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.jaltelio.QDReader.model.ImageCache;

final class PluginViewClickListener implements OnClickListener {
	final PluginView owner;

	PluginViewClickListener(PluginView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (ImageCache.findCachedPlugin(owner.pluginId,
				owner.pluginItem.itemName, owner.pluginItem.itemUrl) == null) {
			PluginView.downloadPlugin(owner);
		} else
			PluginView.openPlugin(owner, owner.pluginItem.itemName, owner.pluginItem.itemType);
	}
}
