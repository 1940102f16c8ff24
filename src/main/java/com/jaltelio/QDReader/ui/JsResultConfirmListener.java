/*
 * Dialog button handler that confirms a pending JavaScript result, so the page's dialog call
 * returns as accepted when the user taps it.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsResultConfirmListener implements DialogInterface.OnClickListener {

	JsResultConfirmListener(WebChromeClientHandler outer, JsResult result) {
		this.outer = outer;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.result.confirm();
	}

	final WebChromeClientHandler outer;
	private final JsResult result;
}
