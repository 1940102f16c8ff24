package com.jaltelio.QDReader.ui.keys;

import android.app.AlertDialog;

import com.jaltelio.QDReader.ui.UpdateNotifyHelper;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.v3.view.ReadPageView;

/**
 * Back key in the reader for a server book: before closing, offers to switch on the book's
 * update notice, unless it is on already.
 */
public final class BackKeyHandler {
    final TextReadActivity activity;
    final ReadPageView readView;

    public BackKeyHandler(TextReadActivity activity, ReadPageView readView) {
        this.activity = activity;
        this.readView = readView;
    }

    public final void handleBack() {
        if (activity.book == null || activity.book.updateNotify != 0 || activity.isFinishing()) {
            readView.closeReader();
            return;
        }
        new AlertDialog.Builder(activity).setTitle("更新提醒")
                .setMessage("是否开启本书的更新提醒？有新章节时会通知您。")
                .setPositiveButton("开启", new NoticeChoiceListener(this, new UpdateNotifyHelper(activity)))
                .setNegativeButton("不用了", new NoticeChoiceListener(this, null))
                .show();
    }
}
