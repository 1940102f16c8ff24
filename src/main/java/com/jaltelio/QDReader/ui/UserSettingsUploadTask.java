/*
 * Creates the activity's ListLoader if needed and, when needsRefresh returns true, saves the
 * current time as the last upload time. It always ends by sending what=15 to the UI handler.
 */
package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.network.ListLoader;

/**
 * 用户设置上传任务.
 *
 * <p>若 {@link ListLoader#needsRefresh()} 返回 true，则记录本次上传用户设置的时间；
 * 最后发送 what=15 的消息通知 UI 线程。
 */
final class UserSettingsUploadTask implements Runnable {

    final MainActivity activity;

    UserSettingsUploadTask(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 懒加载
        if (this.activity.listLoader == null) {
            // The loader is stored on the activity, so later runs reuse it.
            this.activity.listLoader = new ListLoader(this.activity);
        }

        final boolean needsUpload = this.activity.listLoader.needsRefresh();
        if (needsUpload) {
            // Saved as epoch milliseconds in string form; nothing is written when needsRefresh
            // returns false.
            SettingsStore.putString(this.activity.getDataAccess(), "SettingLastUploadUserSettingTime", String.valueOf(System.currentTimeMillis()));
        }

        // 通知 UI 线程
        MainActivity.getUiHandler(this.activity).sendEmptyMessage(15);
    }
}
