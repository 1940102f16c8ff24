/*
 * Dialog button listener that cancels the page's pending JavaScript result, so a confirm() returns
 * false; QDWebChromeClient uses it for 取消.
 */
package com.jaltelio.QDReader.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsCancelListener implements DialogInterface.OnClickListener {
    private final JsResult result;

    JsCancelListener(JsResult result) {
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
