/*
 * Wraps a call to the owner's recommendView.loadAds as a Runnable.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class ViewRefreshTask implements Runnable {
	final BookStoreView owner;

	ViewRefreshTask(final BookStoreView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.recommendView.loadAds();
	}
}
