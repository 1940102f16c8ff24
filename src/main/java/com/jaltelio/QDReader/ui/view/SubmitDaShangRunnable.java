/*
 * Sends the values showDaShangInfo stored on the view to the server on a worker thread and
 * replaces dataJson with the reply. It then sends code 2 so DaShangHandler shows the outcome.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.network.BookDataLoader;

final class SubmitDaShangRunnable implements Runnable {
    final DaShangView view;

    SubmitDaShangRunnable(DaShangView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        BookDataLoader loader = new BookDataLoader(view.activity);
        view.dataJson = loader.submitDaShang(view.actionId, view.bookName, view.category, view.categoryName, view.rewardCount, view.tagId, view.score, view.userName, view.pageCount, view.bookType);
        view.handler.sendEmptyMessage(2);
    }
}
