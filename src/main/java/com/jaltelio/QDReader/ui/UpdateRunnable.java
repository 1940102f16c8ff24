/*
 * Fetches bookcase names for one category and reports the outcome to the downloader's handler,
 * with result code 0 meaning success and -1 meaning a login is needed.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.model.BookCategory;
import com.jaltelio.QDReader.ui.ResultListener;

final class UpdateRunnable implements Runnable {
    UpdateRunnable(BookDownloader downloader, BookCategory category, ResultListener listener) {
        this.downloader = downloader;
        this.category = category;
        this.listener = listener;
    }

    @Override
    public final void run() {
        int code = BookCacheHelper.fetchBookCaseNames(category.id, downloader.activity.application, listener, downloader.activity.getDataAccess(), category.lastUpdateTime);
        if (code == 0) {
            Message message = new Message();
            message.what = 1000004;
            message.arg1 = category.id;
            downloader.handler.sendMessage(message);
            // Only a successful fetch moves the sync time forward. For a category with id 0 the
            // time stays in memory and is not saved under the settings key that ends in the
            // category id.
            category.lastUpdateTime = System.currentTimeMillis();
            if (category.lastUpdateTime > 0 && category.id != 0) {
                SettingsStore.putValue(downloader.activity.getDataAccess(), "SettingAutoSyncBookCaseLastTime" + category.id, String.valueOf(category.lastUpdateTime));
            }
        } else if (code == -1) {
            // Login required: retry this update once the user has logged in.
            downloader.activity.pendingLoginAction = new ResumeUpdateAction(this, category);
            downloader.handler.sendEmptyMessage(1000002);
        } else {
            // Other failures still send 1000004 with the category id, so the handler is told the
            // update ended, but the sync time stays unchanged.
            Message message = new Message();
            message.what = 1000004;
            message.arg1 = category.id;
            downloader.handler.sendMessage(message);
        }
    }

    private final BookCategory category;
    private final ResultListener listener;
    final BookDownloader downloader;
}
