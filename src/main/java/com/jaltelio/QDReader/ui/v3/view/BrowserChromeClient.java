/*
 * Mirrors page load progress and title into the host browser's progress bar and title text, then
 * passes each event on to the base client.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.jaltelio.QDReader.webview.QDWebChromeClient;

final class BrowserChromeClient extends QDWebChromeClient {

    final WebBrowserView browser;

    BrowserChromeClient(WebBrowserView view, Context context) {
        super(context);
        browser = view;
    }

    @Override
    public final void onProgressChanged(WebView webview, int i) {
        browser.progressBar.setProgress(i);
        // At 100 or more the bar hides; lower values show it again.
        if (i >= 100) {
            browser.progressBar.setVisibility(View.GONE);
        } else {
            browser.progressBar.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(webview, i);
    }

    @Override
    public final void onReceivedTitle(WebView webview, String s) {
        if (s != null) {
            String title = s;
            // A 20-character title shows its first 15 characters; a null title leaves the text as
            // it was.
            if (title.length() > 15) {
                title = title.substring(0, 15);
            }
            browser.titleText.setText(title);
        }
        super.onReceivedTitle(webview, s);
    }
}
