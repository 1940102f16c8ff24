package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.network.BookDownloader;

/**
 * Sends the buy the activity asked for and hands the reply to its handler as message 5.
 */
final class BuyChapterTask implements Runnable {
    final BuyChapterStartTask task;

    BuyChapterTask(BuyChapterStartTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        BuyChapterActivity activity = task.activity;
        BookDownloader downloader = new BookDownloader(activity.application, activity.bookId);
        Message msg = new Message();
        msg.what = 5;
        msg.obj = downloader.requestChapterBuy(activity.chapterId, activity.buyMode, activity.buyCount,
                activity.buyIds);
        BuyChapterActivity.getHandler(activity).sendMessage(msg);
    }
}
