package com.jaltelio.QDReader.ui.v3.view;

/**
 * Defers channelView.loadChannels() until this is posted or run.
 */
final class TabLoadRunnable implements Runnable {
    final BookStoreView host;

    TabLoadRunnable(BookStoreView bookstoreview) {
        super();
        host = bookstoreview;
    }

    @Override
    public final void run() {
        host.channelView.loadChannels();
    }
}
