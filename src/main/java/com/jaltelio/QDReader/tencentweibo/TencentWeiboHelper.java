package com.jaltelio.QDReader.tencentweibo;

import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.ui.BaseActivity;

/**
 * Tencent Weibo sharing for the signed-in reader account. The bound Tencent credential is stored
 * per account (as the secret of its ExpiringValue), so token is the account it is looked up for.
 */
public final class TencentWeiboHelper {
    public UserInfo token;

    public TencentWeiboHelper(BaseActivity activity) {
        // Null when nobody is signed in; the share row then stays hidden.
        this.token = activity.application.userInfo;
    }
}
