/*
 * Timer task that posts message 3 to the host handler each time it runs. This passes each timer
 * tick from the timer thread to that handler.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class TickTimerTask extends java.util.TimerTask {
    final com.jaltelio.QDReader.ui.v3.view.ReadPageView host;

    TickTimerTask(com.jaltelio.QDReader.ui.v3.view.ReadPageView host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // obtainMessage takes a message from the handler's pool instead of allocating a new one.
        android.os.Message message = this.host.uiHandler.obtainMessage(3);
        this.host.uiHandler.sendMessage(message);
    }
}
