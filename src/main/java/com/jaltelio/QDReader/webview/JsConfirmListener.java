/*
 * Dialog button listener that confirms the pending JavaScript result, closing an alert or making
 * confirm() return true; used for both dialogs' 确定.
 */
package com.jaltelio.QDReader.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmListener implements DialogInterface.OnClickListener {
    private final JsResult result;

    JsConfirmListener(JsResult result) {
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
