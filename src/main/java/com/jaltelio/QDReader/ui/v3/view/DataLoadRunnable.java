/*
 * Loads data using the host panel's current type, title, page and count fields, stores it in
 * configJson, then sends handler message 2.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.network.BookDataLoader;

final class DataLoadRunnable implements Runnable {

    final InteractionPanel host;

    DataLoadRunnable(InteractionPanel interactionpanel) {
        super();
        host = interactionpanel;
    }

    @Override
    public final void run() {
        BookDataLoader loader = new BookDataLoader(host.activity);
        host.configJson = loader.fetchData(host.interactionType, host.title,
            host.pageIndex, host.subtitle, host.totalCount, host.maxCount,
            host.minCount, host.loadingText, host.tabLimit, host.extraCount);

        // Message 2 sets this apart from the config load's message 1.
        host.handler.sendEmptyMessage(2);
    }
}
