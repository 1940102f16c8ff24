/*
 * Replaces WebView's own JavaScript alert and confirm with dialogs on the given context. Each
 * button settles the JsResult through JsConfirmListener or JsCancelListener.
 */
package com.jaltelio.QDReader.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the app's web pages: JavaScript alert and confirm show as dialogs on the given
 * context.
 */
public class QDWebChromeClient extends WebChromeClient {
    protected final Context context;

    public QDWebChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new JsConfirmListener(result))
                .setCancelable(false).show();
        // Returning true tells WebView the result is handled here, so the page waits on it. The
        // dialog is not cancelable, so back cannot close it without a button settling the result.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new JsConfirmListener(result))
                .setNegativeButton("取消", new JsCancelListener(result))
                .setCancelable(false).show();
        return true;
    }
}
