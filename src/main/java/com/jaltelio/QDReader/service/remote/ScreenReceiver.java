/*
 * Stops the owning service's scanner when the screen turns off and starts it again when it turns
 * on. On the login-complete broadcast it reloads the app's user info, and stores the CmfuToken
 * extra as the access token only if the intent carries one.
 */
package com.jaltelio.QDReader.service.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltelio.QDReader.util.AppConfig;

/**
 * Pauses the update polling while the screen is off, and picks up the new user after a sign-in.
 */
final class ScreenReceiver extends BroadcastReceiver {
    private final RemoteService service;

    ScreenReceiver(RemoteService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            service.scanner.stop();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            service.scanner.start();
        } else if ("com.jaltelio.QDReader.service.remote.logincomplete".equals(action)) {
            service.app.loadUserInfo();
            // Without the extra, the stored access token is left as it was.
            if (intent.hasExtra("CmfuToken")) {
                AppConfig.setAccessToken(intent.getStringExtra("CmfuToken"));
            }
        }
    }
}
