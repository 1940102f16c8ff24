package com.jaltelio.QDReader.ui.keys;

import android.content.DialogInterface;

import com.jaltelio.QDReader.ui.UpdateNotifyHelper;

/**
 * Answer to the update-notice question; either way the reader closes afterwards.
 */
final class NoticeChoiceListener implements DialogInterface.OnClickListener {
    final BackKeyHandler handler;
    private final UpdateNotifyHelper notifyHelper;

    NoticeChoiceListener(BackKeyHandler handler, UpdateNotifyHelper notifyHelper) {
        this.handler = handler;
        this.notifyHelper = notifyHelper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (notifyHelper != null) {
            notifyHelper.enableUpdateNotify();
        }
        handler.readView.closeReader();
    }
}
