/*
 * Runnable that refreshes the host page when run.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class ReloadRunnable implements Runnable {
    final com.jaltelio.QDReader.ui.v3.view.ReadPageView host;

    ReloadRunnable(com.jaltelio.QDReader.ui.v3.view.ReadPageView host) {
        this.host = host;
    }

    @Override
    public final void run() {
        com.jaltelio.QDReader.ui.v3.view.ReadPageView.refreshPage(this.host);
    }
}
