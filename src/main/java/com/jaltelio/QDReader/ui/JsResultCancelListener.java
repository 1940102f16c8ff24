/*
 * Dialog button listener that cancels the stored JsResult, so the waiting JavaScript dialog ends
 * as cancelled. It also keeps the WebChromeClientHandler it was made for.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsResultCancelListener implements
		DialogInterface.OnClickListener {
	JsResultCancelListener(final WebChromeClientHandler owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		result.cancel();
	}

	private final JsResult result;

	final WebChromeClientHandler owner;
}
