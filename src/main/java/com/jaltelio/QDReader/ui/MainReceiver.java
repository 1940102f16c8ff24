/*
 * Reacts to two service broadcasts that carry a QDBookId extra; a missing or non-positive id,
 * which defaults to -1, is ignored. On download completion, the shelf records the id and reloads;
 * on a book being added, the shelf appends an entry. Both do nothing when bookshelfView is null.
 */
package com.jaltelio.QDReader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 主界面广播接收器.
 *
 * <p>处理后台服务通过广播发来的事件通知：
 * <ul>
 *   <li>下载完成 → 更新书架的最近下载记录并重新加载</li>
 *   <li>新书添加 → 书架追加条目</li>
 * </ul>
 */
final class MainReceiver extends BroadcastReceiver {

    final MainActivity activity;

    MainReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        // Calling equals on the constant means a null action matches neither branch.
        if ("com.jaltelio.QDReader.service.remote.qdcomplete".equals(action)) {
            if (intent.getIntExtra("QDBookId", -1) > 0 && this.activity.bookshelfView != null) {
                // The id is stored before reloadBooks, so the reload can read it.
                this.activity.bookshelfView.lastDownloadedId = intent.getIntExtra("QDBookId", -1);
                this.activity.bookshelfView.reloadBooks();
            }

        } else if ("com.jaltelio.QDReader.service.remote.bookadded".equals(action)) {
            if (intent.getIntExtra("QDBookId", -1) > 0) {
                if (this.activity.bookshelfView != null) {
                    // The id is only checked to be positive; addBook receives no arguments.
                    this.activity.bookshelfView.addBook();
                }
            }
        }
    }
}
