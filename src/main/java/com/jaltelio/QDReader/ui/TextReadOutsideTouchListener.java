/*
 * Touch listener that dismisses the top popup when a touch lands outside the bottom bar.
 */
package com.jaltelio.QDReader.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.jaltelio.QDReader.util.DialogUtil;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

final class TextReadOutsideTouchListener implements View.OnTouchListener {
    final TextReadActivity activity;

    TextReadOutsideTouchListener(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect bounds = new Rect();
        activity.bottomBar.view.getHitRect(bounds);
        if (!bounds.contains(x, y)) {
            DialogUtil.dismissPopup(activity.topPopup);
        }
        // Returning false never consumes the event, so the event still reaches the views and
        // handlers below.
        return false;
    }
}
