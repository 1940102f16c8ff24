/*
 * Runnable asking the activity for login; QidianPlugin posts it with runOnUiThread because
 * JavaScript bridge calls arrive off the UI thread.
 */
package com.jaltelio.QDReader.webview;

import com.jaltelio.QDReader.ui.BaseActivity;

final class LoginRunnable implements Runnable {
    private final BaseActivity activity;

    LoginRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.requireLogin();
    }
}
