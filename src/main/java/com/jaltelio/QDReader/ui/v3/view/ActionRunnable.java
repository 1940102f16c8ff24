/*
 * Runnable that, when run, asks the host page view to check its praise image.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class ActionRunnable implements Runnable {
    final com.jaltelio.QDReader.ui.v3.view.ReadPageView host;

    ActionRunnable(com.jaltelio.QDReader.ui.v3.view.ReadPageView host) {
        this.host = host;
    }

    @Override
    public final void run() {
        this.host.checkPraiseImage();
    }
}
