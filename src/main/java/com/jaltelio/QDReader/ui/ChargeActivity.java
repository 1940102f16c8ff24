/*
 * Shows a web charge page in a WebView with JavaScript on, a progress bar and a back button.
 * openSms turns an "sms:" address into an intent for the phone's message composer, filling the
 * body from the query.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.jaltelio.QDReader.network.NetworkUtil;
import com.jaltelio.QDReader_C2162767.R;

/**
 * Web charge page for the address in "Url". sms: links open the phone's message composer.
 */
public class ChargeActivity extends BaseActivity {
    WebView webView;
    ProgressBar progressBar;

    // "sms:number?body=text" becomes a composed message to number.
    static void openSms(ChargeActivity activity, String url) {
        // Dropping the first 4 characters removes "sms:", so "sms:123?body=a%20b" leaves
        // "123?body=a%20b".
        String address = url.substring(4);
        String body = null;
        int query = address.indexOf("?body=");
        if (query >= 0) {
            // Skipping the 6 characters of "?body=" gives "a%20b", which decodes to "a b", and the
            // address is cut to "123".
            body = Uri.decode(address.substring(query + 6));
            address = address.substring(0, query);
        }
        // ACTION_SENDTO with an smsto: number opens a composer addressed to it. The body extra is
        // added only when a query was present.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + address));
        if (body != null) {
            intent.putExtra("sms_body", body);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge);
        findViewById(R.id.btnBack).setOnClickListener(new ChargeBackClickListener(this));
        progressBar = (ProgressBar) findViewById(R.id.charge_progress);
        webView = (WebView) findViewById(R.id.charge_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ChargeWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClientHandler(this, progressBar));
        webView.loadUrl(NetworkUtil.mapUrl(getIntent().getStringExtra("Url")));
    }
}
