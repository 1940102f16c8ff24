package com.jaltelio.QDReader.ui;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A link of a chm page to another page of the book opens that page in the reader; other links
 * load as usual.
 */
final class ChmPageClient extends WebViewClient {
    final HtmlReadActivity activity;

    ChmPageClient(HtmlReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(HtmlReadActivity.BASE_URL)) {
            int index = activity.indexOf(Uri.parse(url).getPath());
            if (index >= 0) {
                activity.showPage(index);
                return true;
            }
        }
        return false;
    }
}
