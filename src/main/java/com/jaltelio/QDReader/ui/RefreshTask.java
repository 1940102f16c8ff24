package com.jaltelio.QDReader.ui;

import android.os.Looper;

import java.util.TimerTask;

/**
 * Refreshes the shelf's download rows every tick of MainActivity's timer. The timer thread hands
 * the work to the UI thread, where the views may be touched.
 */
final class RefreshTask extends TimerTask {
    final MainActivity activity;

    RefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MainActivity.loadBookshelfData(activity);
        } else {
            MainActivity.getUiHandler(activity).post(this);
        }
    }
}
