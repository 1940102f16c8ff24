/*
 * On the UI thread, shows a dialog with the number of the helper's stored offline praise records.
 * The positive button hands this task to BatchPraiseClickListener.
 */
package com.jaltelio.QDReader.network;

import android.app.AlertDialog;

/** Offers to send the praise given offline for this book. Runs on the UI thread. */
final class PraiseRefreshTask implements Runnable {

    final ReadPraiseHelper helper;

    PraiseRefreshTask(ReadPraiseHelper helper) {
        this.helper = helper;
    }

    static ReadPraiseHelper getHelper(PraiseRefreshTask task) {
        return task.helper;
    }

    @Override
    public void run() {

        // Shows no dialog when the activity is finishing or no records are waiting.
        if (helper.activity.isFinishing() || helper.praiseRecords == null || helper.praiseRecords.size() == 0)
            return;

        new AlertDialog.Builder(helper.activity).setTitle("离线赞")
                .setMessage("您有" + helper.praiseRecords.size() + "个离线赞尚未发送，是否现在发送？")
                .setPositiveButton("发送", new BatchPraiseClickListener(this))
                .setNegativeButton("取消", null).show();
    }
}
