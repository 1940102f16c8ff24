/*
 * Shows the reading activity's top popup at the bottom centre of the page view, offset by the
 * view's left and top.
 */
package com.jaltelio.QDReader.ui;

import android.view.Gravity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

final class PopupShowRunnable implements Runnable {
    final TextReadActivity activity;

    PopupShowRunnable(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Any exception from showing the popup is printed and swallowed, so the job never throws
        // to its caller.
        try {
            activity.topPopup.showAtLocation(activity.pageView,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    activity.pageView.getLeft(), activity.pageView.getTop());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
