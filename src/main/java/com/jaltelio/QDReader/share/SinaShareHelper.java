package com.jaltelio.QDReader.share;

import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.ui.BaseActivity;

/**
 * Sina Weibo sharing for the signed-in reader account. The bound Sina credential is stored per
 * account, so token is the account whose credential the settings screen looks up.
 */
public final class SinaShareHelper {
    public UserInfo token;

    public SinaShareHelper(BaseActivity activity) {
        // Null when nobody is signed in; the share row then stays hidden.
        this.token = activity.application.userInfo;
    }
}
