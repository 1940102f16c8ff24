/*
 * Keeps a touched web page clear of the menu. Any touch shows the floating icon if it was GONE (8)
 * and hides the menu. onTouch returns false, so the WebView still scrolls and clicks as normal.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class BrowserTouchListener implements OnTouchListener {
	final WebBrowserView owner;

	BrowserTouchListener(WebBrowserView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (owner.iconContainer.getVisibility() == 8) {
			owner.iconContainer.setVisibility(View.VISIBLE);
		}
		WebBrowserView.hideMenu(owner);
		return false;
	}
}
