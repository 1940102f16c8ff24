/*
 * Dispatches clicks on the WebBrowserView toolbar by view id: back finishes the activity, the
 * bottom buttons drive the WebView's history and reload, the fullscreen icon opens the view's
 * menu, and more passes the current URL to the activity's openUri.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class BrowserClickListener implements View.OnClickListener {
	final WebBrowserView owner;

	BrowserClickListener(WebBrowserView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View view) {
		if(view.getId() == R.id.browser_back) {
			this.owner.activity.finish();
		} else {
			if(view.getId() == R.id.browser_icon_stop) {
				// The stop icon doubles as back: while loading it stops the page; once pageLoaded
				// is set it goes back, or finishes the activity when there is no history.
				if(this.owner.pageLoaded) {
					if(this.owner.webView.canGoBack()) {
						this.owner.webView.goBack();
					} else {
						this.owner.activity.finish();
					}
				} else {
					this.owner.webView.stopLoading();
				}
			} else if(view.getId() == R.id.browser_icon_fullscreen) {
				WebBrowserView.showMenu(this.owner);
			} else if(view.getId() == R.id.browser_bottom_goback) {
				this.owner.webView.goBack();
			} else if(view.getId() == R.id.browser_bottom_goforward) {
				this.owner.webView.goForward();
			} else if(view.getId() == R.id.browser_bottom_refresh) {
				this.owner.webView.reload();
			} else if(view.getId() == R.id.browser_bottom_more) {
				this.owner.activity.openUri(this.owner.webView.getUrl());
			}

		}
	}
}
