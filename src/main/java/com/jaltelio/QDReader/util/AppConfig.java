package com.jaltelio.QDReader.util;

/**
 * Session values of the signed-in account, shared by the network layer and the download service.
 */
public final class AppConfig {
    /** The key the download service sends with its requests (set when a book is queued). */
    public static String remoteKey;
    private static String accessToken;

    private AppConfig() {
    }

    /** The account token, kept equal to the stored "SettingCmfuToken" by SettingsStore2; null when signed out. */
    public static void setAccessToken(String token) {
        accessToken = token;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    /** The cookie sent with server requests; it names the account token once signed in. */
    public static String getCookie() {
        if (accessToken == null || accessToken.length() == 0) {
            return null;
        }
        return "cmfuToken=" + accessToken;
    }
}
