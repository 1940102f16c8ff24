package com.jaltelio.QDReader.webview;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;

/**
 * The bridge the app's web pages reach as window.QidianPlugin: open a book's page, ask for login
 * and show a message. It answers only while enabled: the browser enables it for the app's own
 * pages as each page starts.
 */
public final class QidianPlugin {
    private final BaseActivity activity;
    public volatile boolean enabled;

    public QidianPlugin(BaseActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final void openBook(int bookId) {
        if (!enabled)
            return;
        Intent intent = new Intent();
        intent.putExtra("QDBookId", bookId);
        intent.setClass(activity, ShowBookActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public final void login() {
        if (!enabled)
            return;
        activity.runOnUiThread(new LoginRunnable(activity));
    }

    @JavascriptInterface
    public final void showMessage(String message) {
        if (!enabled)
            return;
        activity.runOnUiThread(new ToastRunnable(activity, message));
    }
}
