/*
 * Holds loading true while the owner's plugins are refreshed, then sets it back to false.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class PluginToggleRunnable implements Runnable {
	final PluginView owner;

	PluginToggleRunnable(PluginView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.loading = true;
		PluginView.refreshPlugins(owner);
		owner.loading = false;
	}
}
