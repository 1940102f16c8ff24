package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.jaltelio.QDReader.ui.v3.view.WebBrowserView;

/**
 * In-app browser for the page in "Url".
 */
public class BrowserActivity extends BaseActivity {
    WebBrowserView browserView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        browserView = new WebBrowserView(this, getIntent().getStringExtra("Url"));
        setContentView(browserView);
    }

    // Back walks the page history and Menu toggles the bars; the view handles both.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (browserView.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
