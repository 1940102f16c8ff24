/*
 * Touch listener for a PopupWindow that dismisses the popup when a touch lands outside it, and
 * consumes that touch.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the VIP popup on a touch outside it.
 */
final class TopPopupTouchListener implements View.OnTouchListener {

    final BookStore_UserCenter_Profile profile;
    final PopupWindow popup;

    TopPopupTouchListener(BookStore_UserCenter_Profile profile, PopupWindow popup) {
        this.profile = profile;
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // ACTION_OUTSIDE reaches this listener only if the popup watches outside touches. Every
        // other event returns false so the popup handles it as usual.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE && popup.isShowing()) {
            popup.dismiss();
            return true;
        }
        return false;
    }
}
