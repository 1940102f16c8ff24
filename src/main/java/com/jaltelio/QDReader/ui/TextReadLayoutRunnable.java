/*
 * Sets up the reading window and starts loading. It records the top of the visible frame, applies
 * or clears full screen, and initialises the read layout. It then hands content loading to a new
 * thread running ContentRefreshRunnable.
 */
package com.jaltelio.QDReader.ui;

import android.graphics.Rect;
import android.view.WindowManager;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

final class TextReadLayoutRunnable implements Runnable {
    final TextReadActivity activity;

    TextReadLayoutRunnable(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Rect rect = new Rect();
        // The visible frame is measured before the fullscreen flag changes, so visibleTop reflects
        // the window as it was.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        activity.visibleTop = rect.top;
        // Only a flag value of 1 turns full screen on; any other value clears it.
        if (activity.fullScreenFlag == 1) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        TextReadActivity.initReadLayout(activity);
        // The thread is stored on the activity, and the loading work runs off the calling thread.
        activity.renderThread = new Thread(new ContentRefreshRunnable(this));
        activity.renderThread.start();
    }
}
