/*
 * Timer task that posts message 3 to the reading activity's handler on each tick.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import java.util.TimerTask;

final class PageTimerTask extends TimerTask {
    final TextReadActivity activity;

    PageTimerTask(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Sending through the handler moves the work off the timer thread onto the handler's
        // looper thread.
        Message msg = activity.handler.obtainMessage(3);
        activity.handler.sendMessage(msg);
    }
}
