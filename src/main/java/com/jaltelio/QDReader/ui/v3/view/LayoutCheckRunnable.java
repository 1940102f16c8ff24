/*
 * Runs once the window is laid out. It measures the status bar height from the visible display
 * frame and applies or clears full-screen mode to match the host setting. It then updates the
 * layout and starts the background preparation thread.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class LayoutCheckRunnable implements Runnable {
    final com.jaltelio.QDReader.ui.v3.view.ReadPageView host;

    LayoutCheckRunnable(com.jaltelio.QDReader.ui.v3.view.ReadPageView host) {
        this.host = host;
    }

    @Override
    public final void run() {
        android.graphics.Rect rect = new android.graphics.Rect();
        this.host.readActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is taken as the status bar height, so it is 0 when nothing
        // covers the top edge.
        this.host.statusBarHeight = rect.top;
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN
        if (this.host.fullScreen == 1) {
            this.host.readActivity.getWindow().setFlags(1024, 1024);
        } else {
            this.host.readActivity.getWindow().clearFlags(1024);
        }
        // The layout update comes before the thread starts, so the preparation work sees the final
        // status bar height and window flags.
        com.jaltelio.QDReader.ui.v3.view.ReadPageView.updateLayout(this.host);
        // The thread is kept in prepareThread, and BackgroundTaskRunnable reaches the host through
        // this runnable.
        this.host.prepareThread = new Thread(new com.jaltelio.QDReader.ui.v3.view.BackgroundTaskRunnable(this));
        this.host.prepareThread.start();
    }
}
