// Stand-in for the com.snda "woa" account SDK (obfuscated outside library, not available here).
// The sign-in result listener the app hands to the SDK.
package com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO;

public interface $OOOOOOOOOOOOOOOO_2 {
    void $OOOOOOOOOOOOOOOO(int resultCode, String message, String userName);

    /** Text for a result code. */
    static String $OOOOOOOOOOOOOOOO(int resultCode) {
        switch (resultCode) {
            case 0:
                return "登录成功";
            case -10801099:
                return "账号组件未初始化";
            case -10801001:
                return "未登录";
            default:
                return "登录失败(" + resultCode + ")";
        }
    }
}
