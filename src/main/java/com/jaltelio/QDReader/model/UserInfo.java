package com.jaltelio.QDReader.model;

import com.jaltelio.QDReader.ui.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user. The JSON text it was parsed from is kept as the token, which is what the
 * "SettingUserToken" setting stores, so parse(token) gives the user back.
 */
public class UserInfo {
    public long userId;
    public String userName;
    public String nickName;
    public String cmfuId;
    public String headImage;
    public String token;

    /**
     * Reads {UserId, UserName, NickName, CmfuId, HeadImage}; null when the text is not such an
     * object or has no user id.
     */
    public static UserInfo parse(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            UserInfo user = new UserInfo();
            user.userId = obj.optLong("UserId");
            user.userName = obj.optString("UserName");
            user.nickName = obj.optString("NickName", user.userName);
            user.cmfuId = obj.optString("CmfuId");
            user.headImage = obj.optString("HeadImage");
            user.token = json;
            return user.userId == 0 ? null : user;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Local file of the user's head image. */
    public String getAvatarPath(BaseApplication application) {
        return application.getAppHelper().getCachePath() + "head_" + userId + ".jpg";
    }

    /** Makes this the application's current user and records it in the users table. */
    public void save(BaseApplication application) {
        application.userInfo = this;
        application.getDataAccess().saveUser(this);
    }
}
