package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.ActionCallback;

final class DirectoryRefreshListener implements ActionCallback {
	final LoadResultHandler owner;

	DirectoryRefreshListener(LoadResultHandler o) {
		this.owner = o;
	}

	@Override
	public final void onAction() {
		// Loads the panel config again when the action fires.
		LoadResultHandler.getPanel(owner).startPreload();
	}
}
