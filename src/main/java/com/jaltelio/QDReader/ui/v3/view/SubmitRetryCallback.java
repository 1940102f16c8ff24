/*
 * On an action, refreshes through the callback of the panel that LoadResultHandler.getPanel
 * returns for the owning handler.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class SubmitRetryCallback implements com.jaltelio.QDReader.ui.ActionCallback {
	final LoadResultHandler owner;

	SubmitRetryCallback(LoadResultHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction() {
		LoadResultHandler.getPanel(owner).callback.refresh();
	}
}
