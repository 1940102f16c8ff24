/*
 * When the action fires, calls loadChapters on the object that DirectoryLoadRunnable.getOwner
 * returns for the held runnable.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.ActionCallback;

final class ViewRefreshListener implements ActionCallback {
	final DirectoryLoadRunnable owner;

	ViewRefreshListener(DirectoryLoadRunnable o) {
		this.owner = o;
	}

	@Override
	public final void onAction() {
		DirectoryLoadRunnable.getOwner(owner).loadChapters();
	}
}
