/*
 * Drives the charge screen's web view. It shows the activity's progress bar while a page loads,
 * hides it when loading ends, and handles every link itself.
 */
package com.jaltelio.QDReader.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltelio.QDReader.network.NetworkUtil;

final class ChargeWebViewClient extends WebViewClient {
    ChargeWebViewClient(ChargeActivity paramChargeActivity) {
        this.activity = paramChargeActivity;
    }

    final ChargeActivity activity;

    public final void onPageFinished(WebView paramWebView, String paramString) {
        super.onPageFinished(paramWebView, paramString);
        this.activity.progressBar.setVisibility(View.GONE);
    }

    public final void onPageStarted(WebView paramWebView, String paramString,
            Bitmap paramBitmap) {
        super.onPageStarted(paramWebView, paramString, paramBitmap);
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }

    public final boolean shouldOverrideUrlLoading(WebView paramWebView,
            String paramString) {
        // Links with the sms scheme are handed to the activity to open. Every other URL is
        // rewritten by NetworkUtil.mapUrl and loaded in the same view. Returning true keeps the
        // WebView from also loading the original URL.
        if (paramString.startsWith("sms:")) {
            ChargeActivity.openSms(activity, paramString);
        } else {
            paramWebView.loadUrl(NetworkUtil.mapUrl(paramString));
        }
        return true;
    }
}
