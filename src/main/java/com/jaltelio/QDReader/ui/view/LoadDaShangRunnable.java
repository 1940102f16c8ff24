/*
 * Fetches the data for the view's actionId on a worker thread and stores it in the view's
 * dataJson. It then sends code 1 so DaShangHandler processes the reply.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.network.BookDataLoader;

final class LoadDaShangRunnable implements Runnable {
    final DaShangView view;

    LoadDaShangRunnable(DaShangView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        BookDataLoader loader = new BookDataLoader(view.activity);
        view.dataJson = loader.loadDaShang(view.actionId);
        view.handler.sendEmptyMessage(1);
    }
}
