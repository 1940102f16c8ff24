/*
 * Keeps a WebBrowserView's controls in step with its WebView's page loads. A page start clears
 * pageLoaded, shows the progress bar and gives the stop button its stop image. It also turns the
 * plugin on only for URLs that isAppPage accepts. A page finish reverses these steps, and both
 * events refresh the navigation buttons. Link clicks never leave this WebView.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltelio.QDReader.network.NetworkUtil;
import com.jaltelio.QDReader_C2162767.R;

final class PageWebClient extends WebViewClient
    {

        final WebBrowserView owner;

        PageWebClient(WebBrowserView webbrowserview)
        {
            owner = webbrowserview;
        }

        @Override
        public final void onPageFinished(WebView webview, String s)
        {
            super.onPageFinished(webview, s);
            owner.progressBar.setVisibility(View.GONE);
            owner.pageLoaded = true;
            owner.stopButton.setBackgroundResource(R.drawable.browser_quit_viewer_xml);
            WebBrowserView.updateNavButtons(owner);
        }

        @Override
        public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
        {
            owner.pageLoaded = false;
            // The check runs on every page start, so the plugin state follows each new URL rather
            // than the first one loaded.
            owner.plugin.enabled = WebBrowserView.isAppPage(s);
            owner.stopButton.setBackgroundResource(R.drawable.browser_stop_loading_xml);
            owner.progressBar.setVisibility(View.VISIBLE);
            WebBrowserView.updateNavButtons(owner);
            super.onPageStarted(webview, s, bitmap);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webview, String s)
        {
            // Returning true keeps every navigation here: sms: links go to openSms, and all other
            // URLs load in this WebView (mapped like every URL the app names).
            if(s.startsWith("sms:"))
                WebBrowserView.openSms(owner, s);
            else
                webview.loadUrl(NetworkUtil.mapUrl(s));
            return true;
        }
    }
