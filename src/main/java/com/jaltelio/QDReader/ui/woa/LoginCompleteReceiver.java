package com.jaltelio.QDReader.ui.woa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the end of the server login that the sign-in started.
 */
final class LoginCompleteReceiver extends BroadcastReceiver {
    final LoginPopupwindowActivity activity;

    LoginCompleteReceiver(LoginPopupwindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finishLogin();
    }
}
