/*
 * Opens the book directory once on a TextReadActivity. If the activity is not yet stopped, the
 * book has chapters and the device is online, it shows and refreshes directory 0 and then sets
 * stopped.
 */
package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.network.NetworkUtil;
import com.jaltelio.QDReader.ui.v3.view.BookDirectoryView;

final class TextReadRunnable implements Runnable {
    final com.jaltelio.QDReader.ui.v3.TextReadActivity activity;

    TextReadRunnable(com.jaltelio.QDReader.ui.v3.TextReadActivity textreadactivity) {
        super();
        activity = textreadactivity;
    }

    @Override
    public final void run() {
        if (!activity.stopped) {
            if (activity.book.chapterCount > 0) {
                if (NetworkUtil.isOnline(activity)) {
                    // The panel is created and set as the left panel only once, then reused.
                    if (activity.settingsPanel == null) {
                        activity.settingsPanel = new BookDirectoryView(activity);
                        activity.toolbar.setLeftView(activity.settingsPanel);
                    }
                    activity.settingsPanel.showDirectory(0);
                    activity.settingsPanel.refreshDirectory();
                    // Setting stopped turns later runs into no-ops. When any check fails, stopped
                    // stays false, so a later run tries again.
                    activity.stopped = true;
                }
            }
        }
    }
}
