/*
 * Scroll listener for a SlidingDrawer in ShakeActivity. Its start and end callbacks are both
 * empty, and it only holds the activity.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.SlidingDrawer;

final class DrawerScrollListener implements
		SlidingDrawer.OnDrawerScrollListener {
	final ShakeActivity activity;

	DrawerScrollListener(ShakeActivity shakeActivity) {
		this.activity = shakeActivity;
	}

	@Override
	public final void onScrollEnded() {
	}

	@Override
	public final void onScrollStarted() {
	}
}
