/*
 * Posts message 3 to the PluginView's handler when PluginChecker reports the owner's plugin item
 * as up to date. Otherwise it posts nothing.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.plugin.PluginChecker;

final class PluginCheckRunnable implements Runnable {
	final PluginView owner;

	PluginCheckRunnable(PluginView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (new PluginChecker(owner.pluginId)
				.isUpToDate(owner.pluginItem.itemId)) {
			PluginView.getHandler(owner).sendEmptyMessage(3);
		}
	}
}
