/*
 * When run, selects the first top list, index 0, on the book store's top view.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class RefreshRunnable implements Runnable {
	final BookStoreView owner;

	RefreshRunnable(BookStoreView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.topView.selectTopList(0);
	}
}
