/*
 * Receives account results and, for code 0 only, runs AutoLoginTask on a new thread with the user
 * name it was given; errorMsg and every other code are ignored.
 */
package com.jaltelio.QDReader.ui;

/**
 * 自动登录回调 — 账户 SDK 登录结果监听.
 *
 * <p>实现账户 SDK 的回调接口，结果码为 0 时在后台线程执行 {@link AutoLoginTask}；
 * 其他结果码不做处理。
 *
 * @see AutoLoginTask 实际的登录请求逻辑
 */
final class LoginCallback implements com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2 {

    final MainActivity activity;

    LoginCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void $OOOOOOOOOOOOOOOO(final int resultCode, final String errorMsg, final String userName) {
        switch (resultCode) {
            case 0:
                // 在后台线程执行自动登录
                this.activity.syncThread = new Thread(new AutoLoginTask(this, userName));
                // Replaces any earlier reference in syncThread; two callbacks start two separate
                // threads.
                this.activity.syncThread.start();
                break;

            default:
                break;
        }
    }
}
