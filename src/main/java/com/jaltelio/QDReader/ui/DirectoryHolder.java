package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.model.BookCacheHelper;

/**
 * Syncs the chapter list of the directory's server book (the sync button). The handler gets what
 * 5 with arg1 1 when done, -1 (login needed; the sync is retried after login) or -2 (network),
 * and what 3 when the book belongs to another user.
 */
final class DirectoryHolder implements Runnable {
    final DirectoryActivity activity;
    private final ResultListener listener;

    DirectoryHolder(DirectoryActivity activity, ResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    static DirectoryActivity getActivity(DirectoryHolder holder) {
        return holder.activity;
    }

    @Override
    public final void run() {
        listener.onResult(0);
        int result = BookCacheHelper.cacheBookChapters(activity.qdBookId, activity.application, activity.getDataAccess(), true);
        listener.onResult(100);
        if (result == -3) {
            activity.handler.sendEmptyMessage(3);
            return;
        }
        if (result == -1) {
            activity.pendingLoginAction = new DirectoryRefreshCallback(this);
        }
        Message msg = new Message();
        msg.what = 5;
        msg.arg1 = result == 0 ? 1 : result;
        activity.handler.sendMessage(msg);
    }
}
