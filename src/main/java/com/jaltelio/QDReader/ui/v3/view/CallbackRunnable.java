/*
 * Runnable that, when run, tells the host page view to hide its praise image.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class CallbackRunnable implements Runnable {
    final com.jaltelio.QDReader.ui.v3.view.ReadPageView host;

    CallbackRunnable(com.jaltelio.QDReader.ui.v3.view.ReadPageView host) {
        this.host = host;
    }

    @Override
    public final void run() {
        this.host.hidePraiseImage();
    }
}
