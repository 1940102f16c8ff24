/*
 * Touch handler for a PopupWindow that dismisses it when a touch lands outside its window or above
 * its top edge, and consumes only that touch.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the avatar popup on a touch outside it or above its content.
 */
final class BottomPopupTouchListener implements View.OnTouchListener {

    final BookStore_UserCenter_Profile profile;
    final PopupWindow popup;

    BottomPopupTouchListener(BookStore_UserCenter_Profile profile, PopupWindow popup) {
        this.profile = profile;
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // ACTION_OUTSIDE arrives for touches outside the popup's window, and a down event with
        // negative y lies above the touched view's top edge.
        boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE
                || (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() < 0);
        if (outside && popup.isShowing()) {
            popup.dismiss();
            return true;
        }
        // Every other touch, and any touch while the popup is hidden, returns false and goes on to
        // normal handling.
        return false;
    }
}
