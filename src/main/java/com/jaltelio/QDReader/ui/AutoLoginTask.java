/*
 * Runs on the thread that LoginCallback starts, and turns one JSON login response into a reported
 * result and stored login state. A non-empty response is handled in a fixed order: its woaToken
 * and woaResultCode are read and, if the network is up, passed to the same static call as success
 * or failure; package info is refreshed; the user info and tokens are saved and local books are
 * moved; then a logincomplete broadcast is sent and the elapsed time is tracked. A null or empty
 * response only reports failure, with code -1 and a null token.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.network.BookDownloader;
import com.jaltelio.QDReader.network.NetworkUtil;
import com.jaltelio.QDReader.network.PackageInfoUpdater;
import com.jaltelio.QDReader.util.AppConfig;

import org.json.JSONObject;

/**
 * 自动登录任务 — 后台静默登录认证.
 *
 * <p>通过 {@link BookDownloader#requestJson(String, String)} 发送登录请求，
 * 解析用户信息和令牌并持久化到本地，然后广播登录完成。
 *
 * <p>响应为空且网络可用时，以失败结果（result=false, token=null）通知账户 SDK。
 *
 * @see LoginCallback 通过回调触发本任务
 */
final class AutoLoginTask implements Runnable {

    /**
     * Holds the activity reference; every step below reaches the activity, application and data
     * access through it.
     */
    final LoginCallback callback;
    private final String userName;

    AutoLoginTask(final LoginCallback callback, final String userName) {
        this.callback = callback;
        this.userName = userName;
    }

    @Override
    public final void run() {
        // Stays null when woaToken is absent or getString throws, and a null token selects the
        // failure branch below.
        String token = null;

        final BookDownloader downloader = new BookDownloader(this.callback.activity.application, 0);
        final JSONObject response = downloader.requestJson(this.userName, "");

        // A null object or one with no keys skips all saving, the broadcast and the timing event.
        if ((response != null) && (response.length() > 0)) {
            if (response.has("woaToken")) {
                try {
                    token = response.getString("woaToken");
                } catch (final Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            // -1 is kept when woaResultCode is absent or is not an int, and is reported as the
            // code in either branch.
            int loginCode = -1;

            if (response.has("woaResultCode")) {
                try {
                    loginCode = response.getInt("woaResultCode");
                } catch (final Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            // The network is checked after the request has returned; offline, no result is
            // reported, but the response is still saved below.
            if (NetworkUtil.isNetworkAvailable(this.callback.activity)) {
                // An empty string counts as failure, the same as null.
                if ((token != null) && (token.length() > 0)) {
                    com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2.$OOOOOOOOOOOOOOOO(this.callback.activity, true, loginCode, token);

                } else {
                    // 没有拿到 token，通知账户 SDK 登录失败
                    com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2.$OOOOOOOOOOOOOOOO(this.callback.activity, false, loginCode, token);
                }
            }

            // Runs whatever the token outcome was.
            final PackageInfoUpdater updater = new PackageInfoUpdater(this.callback.activity.application);
            updater.update();

            // Empty defaults: if "UserInfo" throws, both stay empty; if only "cmfuToken" throws,
            // the user info is kept and the cmfu token is saved as "".
            String userInfoStr = "";
            String accessToken = "";

            try {
                userInfoStr = response.getString("UserInfo");
                accessToken = response.getString("cmfuToken");
            } catch (final Exception ignored) {
                ignored.printStackTrace();
            }

            // Everything that is saved depends on parse returning non-null.
            final UserInfo userInfo = UserInfo.parse(userInfoStr);
            if (userInfo != null) {
                SettingsStore.putString(this.callback.activity.getDataAccess(), "SettingUserToken", userInfo.token);
                SettingsStore.putString(this.callback.activity.getDataAccess(), "SettingCmfuToken", accessToken);

                // Saves first and then reloads, so the application reads the user that was just
                // stored.
                userInfo.save(this.callback.activity.application);
                this.callback.activity.application.loadUserInfo();

                // Local book files are moved under the new userId before the login row is written.
                BookCacheHelper.moveLocalBookFiles(userInfo.userId, this.callback.activity.getDataAccess());
                this.callback.activity.getDataAccess().saveLogin(userInfo.userId, userInfo.token, accessToken);
            }

            // Sent even when parsing failed; the extra is read from AppConfig, not from the local
            // accessToken.
            final Intent intent = new Intent("com.jaltelio.QDReader.service.remote.logincomplete");
            intent.putExtra("CmfuToken", AppConfig.getAccessToken());
            this.callback.activity.sendBroadcast(intent);

            // startTime is set in InitTask just before login starts; for example, a startTime of
            // 1000 and a current time of 4500 send "3500".
            final long loginDuration = System.currentTimeMillis() - this.callback.activity.startTime;
            this.callback.activity.trackEvent("autologin", "autologin", "autologin", String.valueOf(loginDuration), "autologin", this.callback.activity.application.deviceId);

        } else {
            // 响应为空
            if (NetworkUtil.isNetworkAvailable(this.callback.activity)) {
                // No state is saved on this path; null token and -1 go straight to the failure
                // report.
                com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2.$OOOOOOOOOOOOOOOO(this.callback.activity, false, -1, null);
            }
        }
    }
}
