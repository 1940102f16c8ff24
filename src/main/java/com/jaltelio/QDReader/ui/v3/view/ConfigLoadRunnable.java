/*
 * Fetches config for the host panel's interaction type into its configJson, then signals the
 * panel's handler with message 1.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.network.BookDataLoader;

final class ConfigLoadRunnable implements Runnable {
    final InteractionPanel host;

    ConfigLoadRunnable(InteractionPanel interactionpanel) {
        super();
        host = interactionpanel;
    }

    @Override
    public final void run() {
        BookDataLoader loader = new BookDataLoader(host.activity);
        host.configJson = loader.fetchConfig(host.interactionType);

        // Sent after the assignment, so the handler sees the result.
        host.handler.sendEmptyMessage(1);
    }
}
