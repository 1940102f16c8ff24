/*
 * Each JavaScript box stays open until the user answers. The method returns true, and the JsResult
 * goes to JsResultConfirmListener or JsResultCancelListener together with this handler.
 */
package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Chrome of the app's web pages (charge, browser): moves the screen's progress bar, if it has
 * one, and answers the page's JavaScript alert and confirm boxes with
 * native dialogs.
 */
final class WebChromeClientHandler extends WebChromeClient {
    final Activity activity;
    private final ProgressBar progressBar;

    WebChromeClientHandler(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // progressBar is null on screens without one. WebView reports progress from 0 to 100.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        super.onProgressChanged(view, progress);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning false while finishing leaves the alert to the WebView's default handling
        // instead of showing a dialog on a closing activity.
        if (activity.isFinishing()) {
            return false;
        }
        // setCancelable(false) stops back or outside taps from closing the dialog without
        // answering result, which would leave the page's script waiting.
        new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new JsResultConfirmListener(this, result))
                .setCancelable(false).show();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (activity.isFinishing()) {
            return false;
        }
        new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new JsResultConfirmListener(this, result))
                .setNegativeButton("取消", new JsResultCancelListener(this, result))
                .setCancelable(false).show();
        return true;
    }
}
