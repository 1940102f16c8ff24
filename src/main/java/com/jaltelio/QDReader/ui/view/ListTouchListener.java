/*
 * Consumes a touch only while the owner's collapsible view has its left side open, settling that
 * scroll; otherwise the list handles it.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.MotionEvent;
import android.view.View;

final class ListTouchListener implements View.OnTouchListener {
	final BookStoreTopView owner;
	ListTouchListener(BookStoreTopView topView) {
		owner = topView;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		boolean handled = false;
		if (this.owner.collapsibleView.isLeftOpen()) {
			this.owner.collapsibleView.settleScroll();
			handled = true;
			return handled;
		}
		return handled;
	}
}
